/*
 * Writes a record whose 2-byte body holds value; the constructor fixes the body length at 2, and
 * value starts at 0.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class WindowProtect extends Biff{

    short value;

    public WindowProtect(){
        length = 2;
    }

    public final int opcode(){
        return 25;

    }
    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);
        writeShort(tempf, value);

        return 4 + length;
    }

}
