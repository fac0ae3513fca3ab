/*
 * Writes and reads a record with a 2-byte body holding value. The constructor fixes the body
 * length at 2, and value stays 0 until input or an assignment sets it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Vcenter extends Biff{

    short value;

    public Vcenter(){
        length = 2;
    }

    public final int opcode(){
        return 132;
    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{

        super.output(tempf);
        writeShort(tempf, value);

        return 4 + length;
    }

    public void input(RandomAccessStream tempf) throws
                                               java.io.IOException{

        value = (short)readShort(tempf);
    }
}
