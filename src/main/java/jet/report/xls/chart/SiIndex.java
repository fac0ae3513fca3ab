/*
 * Carries one short index in a record with opcode 0x1065. Output writes the base record data, then
 * the index; input reads only the index back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class SiIndex extends Biff {

    short index;
    
    public SiIndex() {
        super();
    }
    
    public SiIndex(short index){
        super();
        this.index = index;
        length = 2;
    }

    public final int opcode() {
        return 0x1065;
    }

    public int output(RandomAccessStream raf) throws IOException {
        super.output(raf);

        writeShort(raf, index);

        // Reported byte count is the 2-byte payload plus 4.
        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException {
        index = readShort(raf);
    }
}
