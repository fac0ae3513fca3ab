/*
 * Describes legend placement as four ints (x, y, extraFlags, height), a type byte, a spacing byte
 * and a flags short, which output and input move in that order. type takes one of the dock
 * constants and spacing one of CLOSE, MEDIUM or OPEN. flags combines the bit constants, which the
 * paired is and set methods test and change one bit at a time.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Legend extends Biff {
    public static final byte BOTTOM = 0x00;
    public static final byte CORNER = 0x01;
    public static final byte TOP = 0x02;
    public static final byte RIGHT = 0x03;
    public static final byte LEFT = 0x04;
    public static final byte NODOCK = 0x07;

    public static final byte CLOSE = 0x00;
    public static final byte MEDIUM = 0x01;
    public static final byte OPEN = 0x02;


    public static final short AUTOPOSITION = 0x0001;
    public static final short AUTOSERIES = 0x0002;
    public static final short AUTOPOSX = 0x0004;
    public static final short AUTOPOSY = 0x0008;
    public static final short VERT = 0x0010;


    int x;
    int y;
    int extraFlags;
    int height;
    byte type;
    byte spacing;
    short flags;

    public Legend() {
    }

    /**
     * Spacing is always set to MEDIUM here and can change only through input. A length of 20 is
     * four ints (16) plus two bytes plus one short.
     */
    public Legend(int x, int y, int extraFlags, int height, byte type, short flags) {
        this.x = x;
        this.y = y;
        this.extraFlags = extraFlags;
        this.height = height;
        this.type = type;
        this.spacing = MEDIUM;
        this.flags = flags;
        length = 20;
    }


    public final int opcode() {
        return 0x1015;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeInt(rndFile, x);
        writeInt(rndFile, y);
        writeInt(rndFile, extraFlags);
        writeInt(rndFile, height);
        // type and spacing are single bytes written straight to the stream rather than through the
        // short and int helpers.
        rndFile.writeByte((byte) type);
        rndFile.writeByte((byte) spacing);
        writeShort(rndFile, flags);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        x = readInt(rndFile);
        y = readInt(rndFile);
        extraFlags = readInt(rndFile);
        height = readInt(rndFile);
        // The casts keep only the low eight bits of each value readByte returns.
        type = (byte) rndFile.readByte();
        spacing = (byte) rndFile.readByte();
        flags = readShort(rndFile);
    }

    /**
     * No check restricts the value to the dock constants.
     */
    public void setType(byte _type) {
        type = _type;
    }

    public byte getType() {
        return type;
    }

    /**
     * Tests bit 0; e.g. flags 0x0011 gives true here and in isVert.
     */
    public boolean isAutoPosition() {
        return (flags & AUTOPOSITION) == AUTOPOSITION;
    }

    /**
     * Setting ORs the bit in and clearing ANDs with its complement, leaving the other bits; e.g.
     * flags 0x0013 with false gives 0x0012. The other four setters follow the same pattern for
     * their own bits.
     */
    public void setAutoPosition(boolean autoPosition) {
        flags = (short) (autoPosition ? flags | AUTOPOSITION : flags & ~AUTOPOSITION);
    }

    public boolean isAutoSeries() {
        return (flags & AUTOSERIES) == AUTOSERIES;
    }

    public void setAutoSeries(boolean autoSeries) {
        flags = (short) (autoSeries ? flags | AUTOSERIES : flags & ~AUTOSERIES);
    }

    /**
     * AUTOPOSX and AUTOPOSY are bits 2 and 3, separate from AUTOPOSITION at bit 0, so each can be
     * true while AUTOPOSITION is false.
     */
    public boolean isAutoPosX() {
        return (flags & AUTOPOSX) == AUTOPOSX;
    }

    public void setAutoPosX(boolean autoPosX) {
        flags = (short) (autoPosX ? flags | AUTOPOSX : flags & ~AUTOPOSX);
    }

    public boolean isAutoPosY() {
        return (flags & AUTOPOSY) == AUTOPOSY;
    }

    public void setAutoPosY(boolean autoPosY) {
        flags = (short) (autoPosY ? flags | AUTOPOSY : flags & ~AUTOPOSY);
    }

    /**
     * VERT is bit 4, so flags 0x0010 gives true.
     */
    public boolean isVert() {
        return (flags & VERT) == VERT;
    }

    public void setVert(boolean vert) {
        flags = (short) (vert ? flags | VERT : flags & ~VERT);
    }


}
