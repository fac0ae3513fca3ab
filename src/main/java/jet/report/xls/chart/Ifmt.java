/*
 * Holds one short number-format index, written after super.output and read back by input as a
 * two-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Ifmt extends Biff {
    short formatIndex;

    public Ifmt() {
    }

    /**
     * A length of 2 covers the one short.
     */
    public Ifmt(short _ifmt) {
        formatIndex = _ifmt;
        length = 2;
    }


    public final int opcode() {
        return 0x104E;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, formatIndex);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        formatIndex = readShort(rndFile);
    }


}
