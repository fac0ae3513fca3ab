/*
 * Writes a record with a 2-byte body holding value; the constructor fixes the body length at 2,
 * and value starts at 0.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class UseSelfs extends Biff{

    short value;

    public UseSelfs(){
        length = 2;
    }

    public final int opcode(){
        return 352;

    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);

        writeShort(tempf, value);
        return 4 + length;
    }

}
