/*
 * Keeps a word of label display bits (value, percent, label, bubble size, smooth line) and writes
 * it as a 2-byte payload. Each is/set pair tests or changes one bit of flags, so the options can
 * be combined freely.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AttachedLabel extends Biff {
    /**
     * Each constant is a distinct power of two, from 1 up to 0x20, so any mix of them can be ORed
     * into flags.
     */
    public static final short SHOWVALUE = 1;
    public static final short SHOWPERCENT = 2;
    public static final short SHOWLABPER = 4;
    public static final short SMOOTHLINE = 8;
    public static final short SHOWLABEL = 0x10;
    public static final short SHOWBUBBLESIZE = 0x20;

    short flags;

    /**
     * Leaves flags at 0 and length unset; input fills flags from a stream.
     */
    public AttachedLabel()
    {
    }

    public AttachedLabel(short flags)
    {
        this.length = 2;
        this.flags = flags;
    }

    public final int opcode() {
        return 4108;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException{
        flags = readShort(src);
    }

    public boolean isShowValue()
    {
        return ((flags & SHOWVALUE) == SHOWVALUE);
    }

    public void setShowValue(boolean value)
    {
         // Java widens the bit math to int, hence the short cast. Example: flags 0x11 with
         // setShowValue(false) becomes 0x10.
         flags = (short)(value ? (flags | SHOWVALUE) : (flags & ~SHOWVALUE));
    }

    public boolean isShowPercent()
    {
        return ((flags & SHOWPERCENT) == SHOWPERCENT);
    }

    public void setShowPercent(boolean value) {
         flags = (short)(value ? (flags | SHOWPERCENT) : (flags & ~SHOWPERCENT));
    }

    public boolean isShowLabPer() {
        return ((flags & SHOWLABPER) == SHOWLABPER);
    }

    public void setShowLabPer(boolean value) {
         flags = (short)(value ? (flags | SHOWLABPER) : (flags & ~SHOWLABPER));
    }

    public boolean isSmoothLine() {
        return ((flags & SMOOTHLINE) == SMOOTHLINE);
    }

    public void setSmoothLine(boolean value) {
         flags = (short)(value ? (flags | SMOOTHLINE) : (flags & ~SMOOTHLINE));
    }

    /**
     * Checks bit 0x10 only; it is independent of SHOWVALUE and SHOWPERCENT, so several can be on
     * at once.
     */
    public boolean isShowLabel() {
        return ((flags & SHOWLABEL) == SHOWLABEL);
    }

    public void setShowLabel(boolean value) {
         flags = (short)(value ? (flags | SHOWLABEL) : (flags & ~SHOWLABEL));
    }

    public boolean isShowBubbleSize() {
        return ((flags & SHOWBUBBLESIZE) == SHOWBUBBLESIZE);
    }

    public void setShowBubbleSize(boolean value) {
         flags = (short)(value ? (flags | SHOWBUBBLESIZE) : (flags & ~SHOWBUBBLESIZE));
    }
}
