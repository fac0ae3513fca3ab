/*
 * Stores an axis type and writes it followed by 16 zero bytes, for an 18-byte payload. input reads
 * and discards those 16 bytes, so the stream ends up past the whole record.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Axis extends Biff {
    public static final short CATORXAXIS = 0;
    public static final short VALUEAXIS = 1;
    public static final short SERIESAXIS = 2;
    short type;

    public Axis() {
    }

    public Axis(short type) {
        this.type = type;
        this.length = 18;
    }

    public final int opcode() {
        return 4125;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, type);
        // Four zero ints pad the payload to the 18 bytes set in the constructor.
        writeInt(dst, 0);
        writeInt(dst, 0);
        writeInt(dst, 0);
        writeInt(dst, 0);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        type = readShort(src);
        readInt(src);
        readInt(src);
        readInt(src);
        readInt(src);
    }

    /**
     * Package-private, so only classes in this package can read the type.
     */
    short getType() {
        return type;
    }
}
