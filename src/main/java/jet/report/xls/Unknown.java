/*
 * Writes a record whose body is one 2-byte value; the no-argument constructor leaves length at 0,
 * and the value is then filled in by input.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Unknown extends Biff{

    public Unknown(){}

    short value;

    public Unknown(short value){

        length = 2;
        this.value = value;
    }

    public final int opcode(){
        return 51;

    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);

        writeShort(tempf, value);

        return 4 + length;
    }

    public void input(RandomAccessStream tempf) throws
                                               java.io.IOException{

        // Reads back the 2 bytes that output writes.
        value = (short)readShort(tempf);
    }

}
