/*
 * Holds a line-chart flags short with three independent bits, STACKED, F100 and HASSHADOW, moved
 * as a two-byte body. Each bit has a getter and setter pair that touches only that bit.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Line extends Biff {
    public final static short STACKED = 1;
    public final static short F100 = 2;
    public final static short HASSHADOW = 4;

    short lineFlags;

    public Line() {
    }

    /**
     * A length of 2 covers the one short.
     */
    public Line(short _lineFlags) {
        lineFlags = _lineFlags;
        length = 2;
    }


    public final int opcode() {
        return 0x1018;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);
        writeShort(rndFile, lineFlags);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        lineFlags = readShort(rndFile);
    }

    /**
     * Each bit is tested alone; e.g. lineFlags 5 gives true for isStacked and isHasShadow and
     * false for isF100.
     */
    public boolean isStacked() {
        return (lineFlags & STACKED) == STACKED;
    }

    /**
     * Setting ORs the bit in and clearing ANDs with its complement, so the other bits stay; e.g.
     * lineFlags 7 with setStacked(false) gives 6.
     */
    public void setStacked(boolean stacked) {
        lineFlags = (short) (stacked ? lineFlags | STACKED : lineFlags & ~STACKED);
    }

    public boolean isF100() {
        return (lineFlags & F100) == F100;
    }

    /**
     * F100 is bit 1; e.g. lineFlags 1 with setF100(true) gives 3.
     */
    public void setF100(boolean f100) {
        lineFlags = (short) (f100 ? lineFlags | F100 : lineFlags & ~F100);
    }

    public boolean isHasShadow() {
        return (lineFlags & HASSHADOW) == HASSHADOW;
    }

    public void setHasShadow(boolean hasShadow) {
        lineFlags = (short) (hasShadow ? lineFlags | HASSHADOW : lineFlags & ~HASSHADOW);
    }
}
