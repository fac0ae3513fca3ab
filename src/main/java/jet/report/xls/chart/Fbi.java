/*
 * Bundles five font shorts: index, style, height, flags and weight. output and input move them in
 * that fixed order after super.output.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Fbi extends Biff {
    short fontIndex;
    short fontStyle;
    short fontHeight;
    short fontFlags;
    short fontWeight;

    public Fbi() {
    }

    public Fbi(short _fontIndex, short _fontStyle, short _fontHeight, short _fontFlags, short _fontWeight) {
        fontIndex = _fontIndex;
        fontStyle = _fontStyle;
        fontHeight = _fontHeight;
        fontFlags = _fontFlags;
        fontWeight = _fontWeight;
        // A length of 10 is five shorts of two bytes each.
        length = 10;
    }


    public final int opcode() {
        return 0x1060;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, fontIndex);
        writeShort(rndFile, fontStyle);
        writeShort(rndFile, fontHeight);
        writeShort(rndFile, fontFlags);
        writeShort(rndFile, fontWeight);
        return length + 4;
    }


    /**
     * The read order must mirror output's write order, or the fields would swap values.
     */
    public void input(RandomAccessStream rndFile) throws IOException {
        fontIndex = readShort(rndFile);
        fontStyle = readShort(rndFile);
        fontHeight = readShort(rndFile);
        fontFlags = readShort(rndFile);
        fontWeight = readShort(rndFile);
    }


}
