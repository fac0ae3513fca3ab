/*
 * Presents a chosen subset of another DataStream's pages. Filtered page i (counting from 1) is
 * source page pageIndexes[i-1]. Page area, engine state, sorting and memory calls go straight to
 * the source. saveTo writes the pages the communicator returns, numbered 1 to its page count.
 */
package jet.security;

import java.awt.Rectangle;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;

public class DataStreamFilter extends DataStream {
    private DataStream source;
    private int[] pageIndexes;

    public DataStreamFilter(Communicator communicator,DataStream original, int[] indexes) {
        super(communicator);
        this.source=original;
        this.pageIndexes=indexes;
    }

    public DSPage getPage(int index)
            throws IOException, JRStopEngineException {
        // Indexes outside 1..pageIndexes.length yield null; e.g. index 1 returns source page
        // pageIndexes[0].
        if (index>0&&index<=pageIndexes.length){
            return source.getPage(pageIndexes[index-1]);
        }
        else return null;
    }

    public long[] saveTo(PJFDataOutput dataOutput, Communicator communicator)
            throws JRStopEngineException, IOException {
        return saveTo(dataOutput, communicator, false);
    }

    public long[] saveTo(PJFDataOutput dataOutput, Communicator communicator, boolean zip)
            throws JRStopEngineException, IOException {

        // Returns each page's start offset: the first is the output position before writing, and
        // each next is the previous plus the written byte length (after gzip if zip). Example:
        // start 100, pages of 40 and 60 bytes give [100, 140].
        int pageCount = communicator.getPageNum();
        long[] pagePosition = new long[pageCount];

        if (pagePosition.length > 0)
            pagePosition[0] = dataOutput.getPosition();

        for (int currPageNumber = 1; currPageNumber <= pageCount; currPageNumber++) {
            DSPage currPage = communicator.getPage(currPageNumber);

            RandomByteArrayOutputStream randomByteArrayOutputStream = new RandomByteArrayOutputStream(currPage.length());
            PJFDataOutput pageOutput = new PJFDataOutput(randomByteArrayOutputStream);
            currPage.write(pageOutput);

            byte[] byteArray = randomByteArrayOutputStream.toByteArray();

            if (zip)
                byteArray = ZipToolkit.GZip(byteArray);

            dataOutput.write(byteArray);

            // The last page has no following slot to fill.
            if (currPageNumber != pageCount)
                pagePosition[currPageNumber] = pagePosition[currPageNumber - 1] + byteArray.length;

            randomByteArrayOutputStream.close();
        }

        return pagePosition;
    }

    public boolean isEngineFinished() {
        return source.isEngineFinished();
    }

    public Rectangle getPageArea() {
        return source.getPageArea();
    }

    public Rectangle getPrintableArea() {
        return source.getPrintableArea();
    }

    public int ie() {
        return source.ie();
    }

    public Long getPageEntry(int i) {
        // i counts from 1 and has no range check.
        return source.getPageEntry(pageIndexes[i-1]);
    }

    public void clearMem() {
        source.clearMem();
    }

    public void sort(DSSection sec, DbValue sortCase, boolean increase) throws JRStopEngineException {
        source.sort(sec, sortCase, increase);
    }
}
