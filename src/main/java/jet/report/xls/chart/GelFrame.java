/*
 * Base for a fill record whose body starts with a fixed prefix of 29 id/value pairs, plus a tail
 * that each subclass writes and reads through _output and _input. output writes the common prefix
 * and then calls _output. getInstance reads the same prefix from the stream, picks a subclass from
 * values[0], stores dataSize and then calls _input so the subclass reads its own tail.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public abstract class GelFrame extends Biff {
    public static final int GRADIENT = 0;
    public static final int PATTERN = 1;

    /**
     * output writes one id/value pair per entry, so the array length sets how many pairs the
     * prefix holds.
     */
    int[] values = new int[29];
    int dataSize;

    public final int opcode() {
        return 0x1066;
    }

    public int output(RandomAccessStream rndFile) throws IOException {
        super.output(rndFile);

        writeShort(rndFile, (short) 483);

        writeShort(rndFile, (short) -4085);
        writeInt(rndFile, dataSize);
        // Each pair is a two-byte id (a base plus the index i) followed by a four-byte value; e.g.
        // i=5 writes id 0x185, and i=6 writes 0xc186.
        for (int i = 0; i < values.length; i++) {
            // ids 6, 7 and 23 are written with the two high flag bits set
            if (i == 6 || i == 7 || i == 23) writeShort(rndFile, (short) (0xc180 + i));
            else writeShort(rndFile, (short) (0x180 + i));
            writeInt(rndFile, values[i]);
        }
        writeShort(rndFile, (short) 0x1bf);
        writeShort(rndFile, (short) 28);
        writeShort(rndFile, (short) 31);
        // The result adds whatever _output returns to length plus 4. The subclasses shown return
        // 0, so their tail size must already be counted in length.
        return length + _output(rndFile) + 4;
    }

    abstract int _output(RandomAccessStream rndFile) throws IOException;

    public void input(RandomAccessStream rndFile) throws IOException {

    }

    abstract void _input(RandomAccessStream rndFile) throws IOException;

    /**
     * Reads the common prefix field by field, discarding the ids and the three trailing shorts,
     * then dispatches on values[0]. A value of 1 gives a PatternDescribe, and any other value,
     * including 2, ends in a GradientDescribe.
     */
    public static GelFrame getInstance(RandomAccessStream rndFile) throws IOException {
        Tool t = new Tool();

        GelFrame gel = null;

        t.readShort(rndFile);//biffId
        t.readShort(rndFile);//biffType
        int dataSize = t.readInt(rndFile);
        int[] values = new int[29];

        for (int i = 0; i < values.length; i++) {
            t.readShort(rndFile);//id
            values[i] = t.readInt(rndFile);
        }
        t.readShort(rndFile);
        t.readShort(rndFile);
        t.readShort(rndFile);

        switch (values[0]) {
            case 1:
                gel = new PatternDescribe(values);
                break;
            case 2:
                new TextureDescribe(values);
                // falls through: read as a gradient
            default:
                if ((values[0] == 5) || (values[0] == 6) || (values[0] == 7))
                    gel = new GradientDescribe(values);
                else gel = new GradientDescribe(values);
                break;
        }
        // The stream's dataSize overrides any value the constructor computed, and
        // PatternDescribe._input relies on it to size the name bytes.
        gel.dataSize = dataSize;
        // _input runs last, after dataSize is set, because it continues reading right after the
        // prefix.
        gel._input(rndFile);
        return gel;
    }
}
