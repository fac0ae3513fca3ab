/*
 * Models a chart-format record. output writes sixteen zero bytes as four ints, then the flags and
 * reserved shorts. input reads the same layout back and discards the four leading ints.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartFormat extends Biff {
    public final static short VARIED = 1;
    public final static short MONOCHROIC = 0;

    short flags; // Bit 0: 0 == monochroic chart
    // 1 == varied chart
    short reserved;

    public ChartFormat() {
    }

    /**
     * A length of 20 matches what output writes: four ints and two shorts, 4×4 + 2×2 = 20.
     */
    public ChartFormat(short _flags, short _reserved) {
        flags = _flags;
        reserved = _reserved;
        length = 20;
    }


    public final int opcode() {
        return 0x1014;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        // The four leading ints are written as zero whatever input read, since input keeps none of
        // them.
        writeInt(rndFile, 0);
        writeInt(rndFile, 0);
        writeInt(rndFile, 0);
        writeInt(rndFile, 0);
        writeShort(rndFile, flags);
        writeShort(rndFile, reserved);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        readInt(rndFile);
        readInt(rndFile);
        readInt(rndFile);
        readInt(rndFile);
        flags = readShort(rndFile);
        reserved = readShort(rndFile);
    }

    public boolean isVaried() {
        return (flags & VARIED) == VARIED;
    }

    public void setVaried(boolean varied) {
        // Sets or clears only bit 0 and leaves the other bits alone; e.g. flags 6 with varied true
        // gives 7, and 7 with false gives 6.
        flags = (short) (varied ? flags | VARIED : flags & ~VARIED);
    }


}
