/*
 * Records a link as three shorts, object, series and point, written and read in that order.
 * linkObj takes one of the constants such as ENTIRECHART or XAXIS.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ObjectLink extends Biff {
    public final static short ENTIRECHART = 1;
    public final static short YAXIS = 2;
    public final static short XAXIS = 3;
    public final static short DATA = 4;
    public final static short ZAXIS = 7;


    short linkObj;
    short linkSeries;
    short linkPoint;

    /**
     * The no-arg constructor also sets length 6, so a default link with all fields zero can be
     * output as is.
     */
    public ObjectLink() {
        length = 6;
    }

    /**
     * A length of 6 covers the three shorts.
     */
    public ObjectLink(short _linkObj, short _linkSeries, short _linkPoint) {
        linkObj = _linkObj;
        linkSeries = _linkSeries;
        linkPoint = _linkPoint;
        length = 6;
    }


    public final int opcode() {
        return 0x1027;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, linkObj);
        writeShort(rndFile, linkSeries);
        writeShort(rndFile, linkPoint);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        linkObj = readShort(rndFile);
        linkSeries = readShort(rndFile);
        linkPoint = readShort(rndFile);
    }

    /**
     * Only linkObj has accessors; series and point are set through the constructor or input.
     */
    public void setLinkObj(short linkObj) {
        this.linkObj = linkObj;
    }

    public short getLinkObj() {
        return linkObj;
    }


}
