/*
 * Stores category-range settings as four shorts (a major type, a minor type, a crossing point and
 * a flags word), written as an 8-byte payload. The three flag tests use the literal masks 1, 2 and
 * 4, which equal BETWEEN, MAXCROSS and REVERSE. There are no setters, so flags changes only
 * through the constructor or input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class CaterRange extends Biff {
    public static final short BETWEEN = 1;
    public static final short MAXCROSS = 2;
    public static final short REVERSE = 4;
    short majorType;
    short minorType;
    short crossAt;
    short flags;

    public CaterRange() {
    }

    public CaterRange(short majorType, short minorType, short crossAt, short flags) {
        this.majorType = majorType;
        this.minorType = minorType;
        this.crossAt = crossAt;
        this.flags = flags;
        this.length = 8;
    }

    public final int opcode() {
        return 4128;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, majorType);
        writeShort(dst, minorType);
        writeShort(dst, crossAt);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        majorType = readShort(src);
        minorType = readShort(src);
        crossAt = readShort(src);
        flags = readShort(src);
    }

    public boolean isBetween() {
        return (flags & 1) == 1;
    }

    public boolean isMaxcross() {
        return (flags & 2) == 2;
    }

    public boolean isReverse() {
        return (flags & 4) == 4;
    }
}
