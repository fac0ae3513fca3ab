/*
 * Holds one short line type, with constants for drop, high-low and series lines, and writes or
 * reads it as a two-byte body after super.output.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartLine extends Biff {
    public final static short DROPLINE = 0;
    public final static short HILOLINE = 1;
    public final static short SERIESLINE = 2;

    short lineType;

    public ChartLine() {
    }

    /**
     * A length of 2 covers the single short that output writes.
     */
    public ChartLine(short _lineType) {
        lineType = _lineType;
        length = 2;
    }


    public final int opcode() {
        return 0x101C;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, lineType);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        lineType = readShort(rndFile);
    }

    /**
     * getId and setId read and replace lineType directly; nothing limits the value to the three
     * constants.
     */
    public short getId() {
        return lineType;
    }

    public void setId(short id) {
        lineType = id;
    }


}
