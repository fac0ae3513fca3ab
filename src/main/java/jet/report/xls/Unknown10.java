/*
 * Copies an 8-byte body to and from a record. output and input always move exactly 8 bytes, so an
 * array passed in must hold at least 8.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Unknown10 extends Biff{

    /**
     * Allocates the buffer that input fills, but leaves length at 0.
     */
    public Unknown10(){
        data = new byte[8];
    }

    byte[] data;

    public Unknown10(byte[] data){

        this.data = data;
        length = 8;
    }

    public final int opcode(){
        return 449;

    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);

        for (int i = 0; i < 8; i++){
            tempf.writeByte(data[i]);
        }

        return 4 + length;
    }

    public void input(RandomAccessStream tempf) throws
                                               java.io.IOException{

        for (int i = 0; i < 8; i++){
            data[i] = tempf.readByte();
        }

    }

}
