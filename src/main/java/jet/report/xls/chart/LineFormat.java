/*
 * Describes a line's look as an int color followed by pattern, weight, flags and color-index
 * shorts, written and read in that order after super.output. The PATTERN and WEIGHT constants name
 * the values pattern and weight take, and flags carries the AUTOFORMAT and DRAWTICK bits. One
 * constructor takes the color index directly; the other asks the worksheet for it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class LineFormat extends Biff {
    public final static short AUTOFORMAT = 1;
    public final static short DRAWTICK = 4;
    public final static short PATTERN_SOLID = 0;
    public final static short PATTERN_DASH = 1;
    public final static short PATTERN_DOT = 2;
    public final static short PATTERN_DASH_DOT = 3;
    public final static short PATTERN_DASHDOT_DOT = 4;
    public final static short PATTERN_NONE = 5;
    public final static short PATTERN_DARKGRAYPATTERN = 6;
    public final static short PATTERN_MEDIUMGRAYPATTERN = 7;
    public final static short PATTERN_LIGHTGRAYPATTERN = 8;

    public final static short WEIGHT_HAIRLINE = -1;
    public final static short WEIGHT_NARROW = 0;
    public final static short WEIGHT_MEDIUM = 1;
    public final static short WEIGHT_WIDE = 2;

    int color;
    short pattern;
    short weight;
    short flags;
    short colorIndex;

    public LineFormat() {
    }

    /**
     * A length of 12 is one int plus four shorts: 4 + 4×2.
     */
    public LineFormat(int _color, short _pattern, short _weight, short _flags, short _colorIndex) {
        color = _color;
        pattern = _pattern;
        weight = _weight;
        flags = _flags;
        colorIndex = _colorIndex;
        length = 12;
    }

    /**
     * colorIndex comes from ws.getColorIndex for the same color, narrowed to short, so color and
     * index are derived together. ws is dereferenced, so passing null throws.
     */
    public LineFormat(int _color, short _pattern, short _weight, short _flags, GlobalWorksheet ws) {
        color = _color;
        pattern = _pattern;
        weight = _weight;
        flags = _flags;
        colorIndex = (short) ws.getColorIndex(_color);
        length = 12;
    }

    public final int opcode() {
        return 0x1007;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);
        writeInt(rndFile, color);
        writeShort(rndFile, pattern);
        writeShort(rndFile, weight);
        writeShort(rndFile, flags);
        writeShort(rndFile, colorIndex);
        return length + 4;
    }


    /**
     * Fields are read in output's order; input sets no length.
     */
    public void input(RandomAccessStream rndFile) throws IOException {
        color = readInt(rndFile);
        pattern = readShort(rndFile);
        weight = readShort(rndFile);
        flags = readShort(rndFile);
        colorIndex = readShort(rndFile);
    }

    /**
     * The setters store any short without checking it against the constants.
     */
    public void setPattern(short _pattern) {
        pattern = _pattern;
    }

    public short getPattern() {
        return pattern;
    }

    public void setWeight(short _weight) {
        weight = _weight;
    }

    public short getWeight() {
        return weight;
    }

    /**
     * Tests bit 0 only; e.g. flags 5 gives true here and in isDrawTick.
     */
    public boolean isAutoFormat() {
        return (flags & AUTOFORMAT) == AUTOFORMAT;
    }

    /**
     * DRAWTICK is bit 2 (value 4), so flags 1 gives false.
     */
    public boolean isDrawTick() {
        return (flags & DRAWTICK) == DRAWTICK;
    }


}
