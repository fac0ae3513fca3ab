/*
 * Stores a word of area-chart option bits and writes it as a 2-byte payload. Each is/set pair
 * reads or changes one bit, leaving the other bits as they are.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Area extends Biff {

    public static final short STACKED = 1;
    public static final short F100 = 2;
    public static final short HASSHADOW = 4;

    short flags;

    /**
     * Does not set length; only the flags constructor fixes the 2-byte size, and input fills flags
     * from a stream.
     */
    public Area() {
    }

    public Area(short flags) {
        this.flags = flags;
        this.length = 2;
    }

    public final int opcode() {
        return 4122;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        flags = readShort(src);
    }

    public boolean isStacked() {
        return ((flags & STACKED) == STACKED);
    }

    public void setStacked(boolean value) {
         // Example: flags 5 with setStacked(false) gives 5 & ~1 = 4; the short cast is needed
         // because Java widens the bit operation to int.
         flags = (short)(value ? (flags | (short)STACKED): (flags & ~(short)STACKED));
    }

    public boolean isF100() {
        return ((flags & F100) == F100);
    }

    public void setF100(boolean value) {
         flags = (short)(value ? (flags | (short)F100) : (flags & ~(short)F100));
    }

    public boolean isHasShadow() {
        return ((flags & HASSHADOW) == HASSHADOW);
    }

    public void setHasShadow(boolean value) {
         flags = (short)(value ? (flags | (short)HASSHADOW): (flags & ~(short)HASSHADOW));
    }
}
