/*
 * Holds category-axis scaling settings: category type, base unit, crossing point, major and minor
 * unit types and counts, a date unit, and a word of automatic-option bits. All nine are serialized
 * as 2-byte words. output and input walk the fields in the same order, and that order is what
 * keeps a written record readable by this class. The bit accessors each read or change one bit of
 * flags.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Axcext extends Biff {
    /**
     * Eight single-bit masks from 0x01 to 0x80 fill the low byte of flags; no accessor here
     * touches the high byte.
     */
    public static final short AUTOMIN = 1;
    public static final short AUTOMAX = 2;
    public static final short AUTOMAJOR = 4;
    public static final short AUTOMINOR = 8;
    public static final short DATEAXIS = 0x10;
    public static final short AUTOBASE = 0x20;
    public static final short AUTOCROSS = 0x40;
    public static final short AUTODATE = 0x80;
    short categoryType;
    short baseUnit;
    short crossAt;
    short majorUnitType;
    short minorUnitType;
    short majorUnitCount;
    short minorUnitCount;
    short dateUnit;
    short flags;


    public Axcext()
    {
    }

    /**
     * Arguments are stored as given with no range checks; the parameter order matches the write
     * order in output.
     */
    public Axcext(short categoryType, short baseUnit, short crossAt, short majorUnitType,
                  short minorUnitType, short majorUnitCount, short minorUnitCount, short dateUnit, short flags)
    {
        this.categoryType = categoryType;
        this.baseUnit = baseUnit;
        this.crossAt = crossAt;
        this.majorUnitType = majorUnitType;
        this.minorUnitType = minorUnitType;
        this.majorUnitCount = majorUnitCount;
        this.minorUnitCount = minorUnitCount;
        this.dateUnit = dateUnit;
        this.flags = flags;
        // 18 bytes = nine shorts.
        this.length = 18;
    }

    public final int opcode() {
        return 4194;
    }

    /**
     * The order here must match input exactly: every field is a plain short, so swapping two
     * writes would swap their values on read without any error.
     */
    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, categoryType);
        writeShort(dst, baseUnit);
        writeShort(dst, crossAt);
        writeShort(dst, majorUnitType);
        writeShort(dst, minorUnitType);
        writeShort(dst, majorUnitCount);
        writeShort(dst, minorUnitCount);
        writeShort(dst, dateUnit);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException
    {
        categoryType = readShort(src);
        baseUnit = readShort(src);
        crossAt = readShort(src);
        majorUnitType = readShort(src);
        minorUnitType = readShort(src);
        majorUnitCount = readShort(src);
        minorUnitCount = readShort(src);
        dateUnit = readShort(src);
        flags = readShort(src);
    }

    public boolean isAutoMin() {
        return ((flags & AUTOMIN) == AUTOMIN);
    }

    public void setAutoMin(boolean value) {
        // Example: flags 0x03 with setAutoMin(false) gives 0x03 & ~0x01 = 0x02; the cast is needed
        // because the expression is an int.
        flags = (short)(value ? (flags | AUTOMIN) : (flags & ~AUTOMIN));
    }

    public boolean isAutoMax()
    {
        return ((flags & AUTOMAX) == AUTOMAX);
    }

    public void setAutoMax(boolean value) {
        flags = (short)(value ? (flags | AUTOMAX) : (flags & ~AUTOMAX));
    }

    public boolean isAutoMajor() {
        return ((flags & AUTOMAJOR) == AUTOMAJOR);
    }

    public void setAutoMajor(boolean value) {
        flags = (short)(value ? (flags | AUTOMAJOR) : (flags & ~AUTOMAJOR));
    }

    public boolean isAutoMinor() {
        return ((flags & AUTOMINOR) == AUTOMINOR);
    }

    public void setAutoMinor(boolean value) {
        flags = (short)(value ? (flags | AUTOMINOR) : (flags & ~AUTOMINOR));
    }

    public boolean isDateAxis() {
        return ((flags & DATEAXIS) == DATEAXIS);
    }

    public void setDateAxis(boolean value) {
        flags = (short)(value ? (flags | DATEAXIS) : (flags & ~DATEAXIS));
    }

    public boolean isAutoBase() {
        return ((flags & AUTOBASE) == AUTOBASE);
    }

    public void setAutoBase(boolean value) {
        flags = (short)(value ? (flags | AUTOBASE) : (flags & ~AUTOBASE));
    }

    public boolean isAutoCross() {
        return ((flags & AUTOCROSS) == AUTOCROSS);
    }

    /**
     * Spelled setAutocross; it pairs with isAutoCross and changes bit 0x40.
     */
    public void setAutocross(boolean value) {
        flags = (short)(value ? (flags | AUTOCROSS) : (flags & ~AUTOCROSS));
    }

    public boolean isAutoDate() {
        return ((flags & AUTODATE) == AUTODATE);
    }

    /**
     * 0x80 is the top bit of the low byte; because flags is a 16-bit short, setting it leaves the
     * value positive.
     */
    public void setAutoDate(boolean value) {
        flags = (short)(value ? (flags | AUTODATE) : (flags & ~AUTODATE));
    }
}
