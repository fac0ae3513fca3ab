/*
 * Wraps one short font index, written as a two-byte body after super.output and read back by
 * input.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Fontx extends Biff {
    short fontIndex;

    public Fontx() {
    }

    /**
     * A length of 2 covers the single short.
     */
    public Fontx(short _fontIndex) {
        fontIndex = _fontIndex;
        length = 2;
    }


    public final int opcode() {
        return 0x1026;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, fontIndex);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        fontIndex = readShort(rndFile);
    }


}
