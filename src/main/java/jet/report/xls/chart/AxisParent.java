/*
 * Stores a parent index and a rectangle given as four ints, and writes them as an 18-byte payload
 * (one short and four ints). output and input use the same order. The coordinates are copied as
 * given, and this class does not fix their unit.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AxisParent extends Biff {

    short parentIndex;
    int x;
    int y;
    int width;
    int height;

    public AxisParent() {
    }

    public AxisParent(short parentIndex, int x, int y, int width, int height) {
        this.parentIndex = parentIndex;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.length = 18;
    }

    public final int opcode() {
        return 4161;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, parentIndex);
        writeInt(dst, x);
        writeInt(dst, y);
        writeInt(dst, width);
        writeInt(dst, height);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        parentIndex = readShort(src);
        x = readInt(src);
        y = readInt(src);
        width = readInt(src);
        height = readInt(src);
    }

}
