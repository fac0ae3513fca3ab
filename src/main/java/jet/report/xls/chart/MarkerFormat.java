/*
 * Describes a data marker as two int colors, the type and flags shorts, two color-index shorts and
 * an int size, in that order for both output and input. The shape constants name markerType
 * values, and AUTOCOLOR, NOBACK and NOFORE are flag bits, each with an is and set pair. The
 * indexes are either given directly or looked up from a worksheet.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class MarkerFormat extends Biff {
    public final static short NONE = 0;
    public final static short SQUARE = 1;
    public final static short DIAMOND = 2;
    public final static short TRIANGLE = 3;
    public final static short X = 4;
    public final static short STAR = 5;
    public final static short DOWJONES = 6;
    public final static short DEVIATION = 7;
    public final static short CIRCLE = 8;
    public final static short PLUSSIGN = 9;

    public final static short AUTOCOLOR = 1;
    public final static short NOBACK = 16;
    public final static short NOFORE = 32;


    int foreColor;
    int backColor;
    int size;

    short markerType;
    short flags;
    short foreIndex;
    short backIndex;

    public MarkerFormat() {
    }

    /**
     * A length of 20 is three ints (12 bytes) plus four shorts (8 bytes).
     */
    public MarkerFormat(int _foreColor, int _backColor, short _markerType, short _flags, short _foreIndex, short _backIndex, int _size) {
        foreColor = _foreColor;
        backColor = _backColor;
        markerType = _markerType;
        flags = _flags;
        foreIndex = _foreIndex;
        backIndex = _backIndex;
        size = _size;
        length = 20;
    }

    /**
     * Both indexes come from ws.getColorIndex for the matching color, narrowed to short. ws is
     * dereferenced twice, so a null worksheet throws before any index is set.
     */
    public MarkerFormat(int _foreColor, int _backColor, short _markerType, short _flags, int _size, GlobalWorksheet ws) {
        foreColor = _foreColor;
        backColor = _backColor;
        markerType = _markerType;
        flags = _flags;
        foreIndex = (short) ws.getColorIndex(_foreColor);
        backIndex = (short) ws.getColorIndex(_backColor);
        size = _size;
        length = 20;
    }


    public final int opcode() {
        return 0x1009;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);
        writeInt(rndFile, foreColor);
        writeInt(rndFile, backColor);
        writeShort(rndFile, markerType);
        writeShort(rndFile, flags);
        writeShort(rndFile, (short) foreIndex);
        writeShort(rndFile, (short) backIndex);
        // size is written last, after the indexes, as a four-byte int, and input reads it last to
        // match.
        writeInt(rndFile, size);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        foreColor = readInt(rndFile);
        backColor = readInt(rndFile);
        markerType = readShort(rndFile);
        flags = readShort(rndFile);
        foreIndex = (short) readShort(rndFile);
        backIndex = (short) readShort(rndFile);
        size = readInt(rndFile);
    }

    /**
     * Takes a byte and widens it into markerType, so a negative byte becomes a negative short;
     * getType returns the short as stored.
     */
    public void setType(byte _type) {
        markerType = _type;
    }

    public short getType() {
        return markerType;
    }

    /**
     * AUTOCOLOR is bit 0; e.g. flags 17 gives true here and in isNoback.
     */
    public boolean isAutoColor() {
        return (flags & AUTOCOLOR) == AUTOCOLOR;
    }

    /**
     * Each setter ORs its bit in or ANDs its complement out, leaving the other bits; e.g. flags 49
     * with setAutoColor(false) gives 48.
     */
    public void setAutoColor(boolean autoColor) {
        flags = (short) (autoColor ? flags | AUTOCOLOR : flags & ~AUTOCOLOR);
    }

    /**
     * NOBACK is bit 4 (16) and NOFORE is bit 5 (32), so flags 48 makes both tests true.
     */
    public boolean isNoback() {
        return (flags & NOBACK) == NOBACK;
    }

    public void setNoback(boolean noback) {
        flags = (short) (noback ? flags | NOBACK : flags & ~NOBACK);
    }

    public boolean isNofore() {
        return (flags & NOFORE) == NOFORE;
    }

    public void setNofore(boolean nofore) {
        flags = (short) (nofore ? flags | NOFORE : flags & ~NOFORE);
    }


}
