/*
 * Stores a single 2-byte type code and writes or reads just that word. The named constants ITSELF,
 * MAJORGRID, MINORGRID and WALLORFLOOR give its values 0 to 3, but the type is not checked against
 * them.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxisLineFormat extends Biff {

    public final static short ITSELF = 0;
    public final static short MAJORGRID = 1;
    public final static short MINORGRID = 2;
    public final static short WALLORFLOOR = 3;
    
    short type;

    public AxisLineFormat() {
    }

    public AxisLineFormat(short type) {
        this.type = type;
        this.length = 2;
    }

    public final int opcode() {
        return 4129;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, type);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        type = readShort(src);
    }
}
