/*
 * Stores one short text type and moves it as a two-byte body. input reads only that short, so the
 * stream must already be at the body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DefaultText extends Biff {
    public final static short SHOWLABELS = 0;
    public final static short VALANDPERCENT = 1;
    public final static short TEXT = 2;

    short textType;

    public DefaultText() {
    }

    /**
     * A length of 2 covers the single short.
     */
    public DefaultText(short _textType) {
        textType = _textType;
        length = 2;
    }


    public final int opcode() {
        return 0x1024;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, textType);
        return length + 4;
    }


    public void input(RandomAccessStream rndFile) throws IOException {
        textType = readShort(rndFile);
    }


}
