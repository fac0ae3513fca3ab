/*
 * Holds a chart position and size as four floats. The constructor stores them and sets a 16-byte
 * payload, and input decodes each 4-byte int back to a float with Float.intBitsToFloat. output
 * writes the same four constant ints every time, so the fields only reflect what was passed in or
 * read.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Chart extends Biff {

    float left;
    float top;
    float width;
    float height;

    public Chart() {
    }

    public Chart(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.length = 16;
    }

    public final int opcode() {
        return 4098;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        // fixed bounds are written regardless of the stored values
        writeInt(dst, 0);
        writeInt(dst, 114839);
        writeInt(dst, -164072298);
        writeInt(dst, -230158336);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        left = Float.intBitsToFloat(readInt(src));
        top = Float.intBitsToFloat(readInt(src));
        width = Float.intBitsToFloat(readInt(src));
        height = Float.intBitsToFloat(readInt(src));
    }

}
