/*
 * Describes an area fill: foreground and background colors as packed RGB ints and as palette
 * indexes, plus a pattern and option flags, in a 16-byte payload. One constructor derives the
 * indexes from the RGB values through GlobalWorksheet.getColorIndex; the other takes them
 * ready-made. output and input walk the fields in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class AreaFormat extends Biff {

    public static final short AUTOFORMAT = 1;
    public static final short SWAP = 2;
    short pattern;
    short flags;
    short icvFore;
    short icvBack;
    int foreRgb;
    int backRgb;

    public AreaFormat() {
    }

    public AreaFormat(int foreRgb, int backRgb, short pattern, short flags, GlobalWorksheet gw) {
        this.foreRgb = foreRgb;
        this.backRgb = backRgb;
        this.pattern = pattern;
        this.flags = flags;
        // The palette lookup result is narrowed to short; gw must be non-null here.
        this.icvFore = (short)gw.getColorIndex(foreRgb);
        this.icvBack = (short)gw.getColorIndex(backRgb);
        // 16 bytes = two 4-byte colors plus four 2-byte words.
        this.length = 16;
    }

    /**
     * For when the palette indexes are already known; nothing here checks that they match the RGB
     * values.
     */
    public AreaFormat(int foreRgb, int backRgb, short pattern, short flags, short foreColorIndex, short backColorIndex) {
        this.foreRgb = foreRgb;
        this.backRgb = backRgb;
        this.pattern = pattern;
        this.flags = flags;
        this.icvFore = foreColorIndex;
        this.icvBack = backColorIndex;
        this.length = 16;
    }

    public final int opcode() {
        return 4106;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        // The RGB values go first and the indexes last; input reads them in this same order.
        writeInt(dst, foreRgb);
        writeInt(dst, backRgb);
        writeShort(dst, pattern);
        writeShort(dst, flags);
        writeShort(dst, icvFore);
        writeShort(dst, icvBack);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        foreRgb = readInt(src);
        backRgb = readInt(src);
        pattern = readShort(src);
        flags = readShort(src);
        icvFore = readShort(src);
        icvBack = readShort(src);
    }

    public void setPattern(short pattern) {
        this.pattern = pattern;
    }

    public short getPattern() {
        return pattern;
    }

    public boolean isAutoFormat() {
        return ((flags & AUTOFORMAT) == AUTOFORMAT);
    }

    public boolean isSwap() {
        return ((flags & SWAP) == SWAP);
    }
    
    /**
     * Returns the stored index widened to int; no palette lookup happens here.
     */
    public int getIcvFore()
    {
        return this.icvFore;
    }
    
    public int getIcvBack()
    {
        return this.icvBack;
    }
}
