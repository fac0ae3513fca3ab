/*
 * Static helpers that write and read char, int, long and double values at an offset in a byte
 * array, most significant byte first; the class can't be instantiated. A long is stored as two
 * ints and a double as its IEEE bit pattern, so each put followed by the matching get returns the
 * same value. The only bounds check is the array's own.
 */
package com.mirevo.dataservice.util;

/**
 * Reads and writes primitive values in byte arrays, high byte first.
 */
public final class Bits {

    private Bits() {
    }

    public static char getChar(byte[] b, int off) {
        // Masking with 0xFF stops sign extension. Bytes 0x12 and 0xFF give 0x12FF; without the
        // mask, 0xFF would widen to -1 and set all the high bits.
        return (char) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    public static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static long getLong(byte[] b, int off) {
        // The low int is masked to 32 bits so its sign cannot fill the high half. For example, a
        // high int of 1 and a low int of -1 give 0x1FFFFFFFF.
        return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
    }

    public static double getDouble(byte[] b, int off) {
        return Double.longBitsToDouble(getLong(b, off));
    }

    public static void putChar(byte[] b, int off, char val) {
        // The byte cast keeps only the low 8 bits of each shifted value, so 0x12FF is stored as
        // 0x12 then 0xFF.
        b[off] = (byte) (val >>> 8);
        b[off + 1] = (byte) val;
    }

    public static void putInt(byte[] b, int off, int val) {
        b[off] = (byte) (val >>> 24);
        b[off + 1] = (byte) (val >>> 16);
        b[off + 2] = (byte) (val >>> 8);
        b[off + 3] = (byte) val;
    }

    public static void putLong(byte[] b, int off, long val) {
        putInt(b, off, (int) (val >>> 32));
        putInt(b, off + 4, (int) val);
    }

    public static void putDouble(byte[] b, int off, double val) {
        putLong(b, off, Double.doubleToLongBits(val));
    }

    /**
     * Copies all of src into b from off.
     */
    public static void putBytes(byte[] b, int off, byte[] src) {
        // Throws IndexOutOfBoundsException when src does not fit in b from off.
        System.arraycopy(src, 0, b, off, src.length);
    }
}
