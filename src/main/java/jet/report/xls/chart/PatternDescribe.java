/*
 * Pattern variant of the fill record. After the common prefix, _output writes two fixed ints, the
 * 17 pattern bytes, the twelve defaults, the eight colors and a name stored as two bytes per char
 * plus a two-byte terminator. _input reads the same tail back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class PatternDescribe extends GelFrame {
    /**
     * Twelve ints that every _output writes unchanged; _input reads twelve ints in their place and
     * ignores them.
     */
    static int[] defaults = new int[]{40, 8, 8, 65537, 0, 32, 2953, 2953, 2, 2, 16777215, 0};
    private byte[] patternBytes = new byte[17];
    private int[] colors = new int[8];
    private byte[] nameBytes;

    /**
     * Used by getInstance; this constructor sets no dataSize, which getInstance supplies before
     * _input runs.
     */
    PatternDescribe(int[] values) {
        this.values = values;
    }

    public PatternDescribe(int[] values, byte[] patternBytes, int[] colors, String name) {
        this.values = values;
        this.patternBytes = patternBytes;
        this.colors = colors;
        int len = name.length();
        char[] x = new char[len];
        name.getChars(0, len, x, 0);
        // UTF-16LE name with a trailing two-byte terminator
        nameBytes = new byte[len * 2 + 2];
        int ii = 0;
        for (int i = 0; i < len; i++) {
            // Each char is stored low byte then high byte; e.g. 'A' (0x41) gives 0x41, 0x00.
            nameBytes[ii++] = (byte) x[i];
            nameBytes[ii++] = (byte) (x[i] >> 8);
        }
        // With 29 values, 17 pattern bytes, 12 defaults, 8 colors and a 3-char name, this gives
        // 180 + 8 + 17 + 80 + 8 = 293, so length is 301.
        dataSize = values.length * 6 + 6     //common
                + 8             //head
                + patternBytes.length
                + (defaults.length + colors.length) * 4
                + nameBytes.length;
        length = dataSize + 8;
    }

    int _output(RandomAccessStream rndFile) throws IOException {
        writeInt(rndFile, 0xf01f7a80);
        writeInt(rndFile, 0x61);
        rndFile.writeByteArray(patternBytes);
        for (int i = 0; i < defaults.length; i++) {
            writeInt(rndFile, defaults[i]);
        }
        for (int i = 0; i < colors.length; i++) {
            writeInt(rndFile, colors[i]);
        }
        rndFile.writeByteArray(nameBytes);
        // Returns 0, so these tail bytes are counted in output's result only through length.
        return 0;
    }

    void _input(RandomAccessStream rndFile) throws IOException {
        readInt(rndFile);
        readInt(rndFile);
        patternBytes = rndFile.readByteArray(17);

        for (int i = 0; i < 12; i++) {
            readInt(rndFile);
        }

        for (int i = 0; i < 8; i++) {
            colors[i] = readInt(rndFile);
        }
        // 285 is the fixed part that the constructor computes for 29 values (180 + 8 + 17 + 80),
        // so the remainder is the name's byte count; e.g. dataSize 293 reads 8 bytes.
        nameBytes = rndFile.readByteArray(dataSize - 285);
    }
}
