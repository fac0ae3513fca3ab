/*
 * Holds bar-chart layout: a gap width, an overlap and a word of option bits, written as three
 * 2-byte words. The setters each change one bit of flags and leave gapWidth and overlap alone.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Bar extends Biff {

    /**
     * Masks 1, 2, 4 and 8. These differ from Area's masks, where STACKED is 1 and F100 is 2, so
     * flags cannot be copied bit for bit between the two classes.
     */
    public static final short TRANSPOSE = 1;
    public static final short STACKED = 2;
    public static final short F100 = 4;
    public static final short HASSHADOW = 8;
    short gapWidth;
    short overlap;
    short flags;

    public Bar() {
    }

    public Bar(short gapWidth, short overlap, short flags) {
        this.gapWidth = gapWidth;
        this.overlap = overlap;
        this.flags = flags;
        // Six bytes for three shorts.
        this.length = 6;
    }

    public final int opcode() {
        return 4119;
    }

    /**
     * gapWidth and overlap are written before flags, and input reads them in the same order.
     */
    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, gapWidth);
        writeShort(dst, overlap);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        gapWidth = readShort(src);
        overlap = readShort(src);
        flags = readShort(src);
    }

    public boolean isTranspose() {
        return ((flags & TRANSPOSE) == TRANSPOSE);
    }

    public void setTranspose(boolean value) {
         // Example: flags 0 with setTranspose(true) gives 1; the short cast trims the int result
         // of the OR.
         flags = (short)(value ? (flags | TRANSPOSE) : (flags & ~TRANSPOSE));
    }

    public boolean isStacked()
    {
        return ((flags & STACKED) == STACKED);
    }

    public void setStacked(boolean value) {
         flags = (short)(value ? (flags | STACKED) : (flags & ~STACKED));
    }

    public boolean isF100() {
        return ((flags & F100) == F100);
    }

    public void setF100(boolean value) {
         flags = (short)(value ? (flags | F100) : (flags & ~F100));
    }

    public boolean isHasShadow() {
        return ((flags & HASSHADOW) == HASSHADOW);
    }

    public void setHasShadow(boolean value) {
         flags = (short)(value ? (flags | HASSHADOW ) : (flags & ~HASSHADOW ));
    }
}
