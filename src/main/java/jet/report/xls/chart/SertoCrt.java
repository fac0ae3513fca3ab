/*
 * Stores one short id in a record with opcode 0x1045. Output writes the base record data, then the
 * id; input reads only the id back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class SertoCrt extends Biff {

    short id;
    
    public SertoCrt() {
        super();
    }
    
    public SertoCrt(short id){
        super();
        this.id = id;
        // Payload is just the two-byte id.
        length = 2;
    }

    public final int opcode() {
        return 0x1045;
    }

    public int output(RandomAccessStream raf) throws IOException {
        super.output(raf);

        writeShort(raf, id);

        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException {
        id = readShort(raf);
    }
}
