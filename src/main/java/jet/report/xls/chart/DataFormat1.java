/*
 * Ties a format to a series, a point and a group through four shorts. output and input both use
 * the same order: series index, point index, group, flags.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DataFormat1 extends Biff {
    public final static short ENTIRESERIES = -1;
    public final static short AUTOFORMAT = 1;

    short seriesIndex;
    short pointIndex;
    short group;
    short flags;

    public DataFormat1() {
    }

    public DataFormat1(short _seriesIndex, short _pointIndex, short _group, short _flags) {
        seriesIndex = _seriesIndex;
        pointIndex = _pointIndex;
        group = _group;
        flags = _flags;
        // A length of 8 is four shorts at two bytes each.
        length = 8;
    }


    public final int opcode() {
        return 0x1006;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, seriesIndex);
        writeShort(rndFile, pointIndex);
        writeShort(rndFile, group);
        writeShort(rndFile, flags);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        seriesIndex = readShort(rndFile);
        pointIndex = readShort(rndFile);
        group = readShort(rndFile);
        flags = readShort(rndFile);
    }

    /**
     * Tests bit 0 only, so the other flag bits do not affect the result; e.g. flags 3 gives true
     * and flags 2 gives false.
     */
    public boolean isAutoFormat() {
        return (flags & AUTOFORMAT) == AUTOFORMAT;
    }

}
