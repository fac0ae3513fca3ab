/*
 * Writes a record whose body is a 2-byte count followed by the caller's byte array. The body
 * length is fixed in the constructor from data's length, so data must not be null there.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class SupBook extends Biff{

    short count;
    byte[] data;

    public SupBook(short count, byte[] data){

        this.count = count;
        this.data = data;
        length = 2 + data.length;
    }

    public final int opcode(){
        return 430;

    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);

        writeShort(tempf, count);
        tempf.writeByteArray(data);

        return 4 + length;
    }

    public void input(RandomAccessStream tempf) throws
                                               java.io.IOException{}
}
