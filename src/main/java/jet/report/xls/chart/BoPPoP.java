/*
 * Holds pie-of-pie settings: a pie subtype byte, an auto-split byte, a split position and type, a
 * value type, two slice sizes, a ratio stored as a double and a shadow word. These are serialized
 * in a 22-byte payload. The double travels as its raw 64-bit pattern through
 * Double.doubleToLongBits and is restored with longBitsToDouble. input mirrors output's order
 * exactly, with the ratio placed between secondSlice and shadow.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class BoPPoP extends Biff {
    /**
     * The byte constants match pst's byte type and the short ones match the short fields; the code
     * itself checks neither.
     */
    public static final byte NORMALPIE = 0;
    public static final byte PIEOFPIE = 1;
    public static final byte BAROFPIE = 2;
    public static final short POSITION = 0;
    public static final short VALUE = 1;
    public static final short PERCENT = 2;
    public static final short CUSTOM = 3;
    
    byte pst;
    byte autoSplit;
    short spit;
    short splitType;
    short valueType;
    short firstSlice;
    short secondSlice;
    short shadow;
    double ratio;

    public BoPPoP(){
    }
    
    public BoPPoP(byte pst, byte autoSplit, short spit, short splitType, short valueType, 
                  short firstSlice, short secondSlice, double ratio, short shadow) {
        this.pst = pst;
        this.autoSplit = autoSplit;
        this.spit = spit;
        this.splitType = splitType;
        this.valueType = valueType;
        this.firstSlice = firstSlice;
        this.secondSlice = secondSlice;
        this.ratio = ratio;
        this.shadow = shadow;
        // 22 = two bytes, six shorts (12 bytes) and one 8-byte double.
        this.length = 22;
    }

    public final int opcode() {
        return 4193;
    }
    
    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        dst.writeByte(pst);
        dst.writeByte(autoSplit);
        writeShort(dst, spit);
        writeShort(dst, splitType);
        writeShort(dst, valueType);
        writeShort(dst, firstSlice);
        writeShort(dst, secondSlice);
        // The ratio goes out as its IEEE 754 bit pattern in a long; input reverses this with
        // longBitsToDouble, so a written value reads back unchanged.
        writeLong(dst, Double.doubleToLongBits(ratio));
        writeShort(dst, shadow);
        return length + 4;
    }


    public void input(RandomAccessStream src) throws IOException {
        pst = src.readByte();
        autoSplit = src.readByte();
        spit = readShort(src);
        splitType = readShort(src);
        valueType = readShort(src);
        firstSlice = readShort(src);
        secondSlice = readShort(src);
        ratio = Double.longBitsToDouble(readLong(src));
        shadow = readShort(src);
    }

    /**
     * Only the exact byte 1 counts as true, so any other nonzero value read from a stream reports
     * false.
     */
    public boolean autoSplit() 
    {
        return this.autoSplit == 1;
    }

    public void setAutoSplit(boolean split) 
    {
        this.autoSplit = (byte)(split ? 1 : 0);
    }

    /**
     * As with autoSplit, only 1 counts; setShadow writes 1 or 0 and nothing else.
     */
    public boolean isShadow() 
    {
        return this.shadow == 1;
    }

    public void setShadow(boolean shadow) 
    {
        this.shadow = (short)(shadow ? 1 : 0);
    }

    public byte getPst() {
        return pst;
    }

    public void setPst(byte pst) {
        this.pst = pst;
    }

    public short getSpit() {
        return spit;
    }

    public void setSpit(short spit) {
        this.spit = spit;
    }

}
