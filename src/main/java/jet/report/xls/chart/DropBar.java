/*
 * Carries one short gap, which is 150 unless setGap or input changes it, and writes or reads it as
 * a two-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DropBar extends Biff {
    short gap = 150;
    /**
     * The no-arg constructor also sets length 2, so a fresh DropBar can be output directly with
     * the default gap.
     */
    public DropBar() {
        length = 2;
    }


    public final int opcode() {
        return 0x103D;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, gap);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        gap = readShort(rndFile);
    }

    public short getGap() {
        return gap;
    }

    public void setGap(short gap) {
        this.gap = gap;
    }


}
