/*
 * Pairs a frame type (regular or shadow border, per its constants) with a flags short, written and
 * read in that order. The flag tests each look at a single bit.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Frame extends Biff {
    public final static short REGULARBORDER = 0;
    public final static short SHADOWBORDER = 4;

    public final static short AUTOSIZE = 1;
    public final static short AUTOPOSITION = 2;

    short frameType;
    short frameFlags;

    public Frame() {
    }

    public Frame(short _frameType, short _frameFlags) {
        frameType = _frameType;
        frameFlags = _frameFlags;
        // A length of 4 covers the two shorts.
        length = 4;
    }


    public final int opcode() {
        return 0x1032;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, frameType);
        writeShort(rndFile, frameFlags);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        frameType = readShort(rndFile);
        frameFlags = readShort(rndFile);
    }

    /**
     * Only bit 0 counts here; e.g. frameFlags 3 gives true here and in isAutoPosition, while 2
     * gives false here.
     */
    public boolean isAutoSize() {
        return (frameFlags & AUTOSIZE) == AUTOSIZE;
    }

    /**
     * Tests bit 1; e.g. frameFlags 2 or 3 yields true, and 1 yields false.
     */
    public boolean isAutoPosition() {
        return (frameFlags & AUTOPOSITION) == AUTOPOSITION;
    }

}
