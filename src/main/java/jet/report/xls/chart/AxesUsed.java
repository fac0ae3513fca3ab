/*
 * Records which axis sets a chart uses, as a single 2-byte word. PRIMARY and PRIANDSECOND are the
 * two named values, but any short is accepted and written unchanged.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxesUsed extends Biff {

    public static final short PRIMARY = 1;
    public static final short PRIANDSECOND = 2;
    short axes;

    public AxesUsed() {
    }

    public AxesUsed(short axes) {
        this.axes = axes;
        this.length = 2;
    }

    public final int opcode() {
        return 4166;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, axes);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        axes = readShort(src);
    }
}
