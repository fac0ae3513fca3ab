/*
 * Writes a style record in one of two forms, chosen by the top bit of flags. When that bit is set,
 * the record carries a type byte and a level byte. When it is clear, it carries a count byte, a
 * length byte and the encoded name bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Style extends Biff{

    short flags;

    byte typeByte;

    byte level;

    byte[] bytes;

    byte byteCount;

    public Style(short flags, byte type, byte level){
        this.flags = flags;
        typeByte = type;
        this.level = level;
    }

    public Style(String name, String type){
        bytes = encodeName(name, type);
        byteCount = (byte)bytes.length;
    }

    public final int opcode(){
        return 659;
    }

    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{

        super.output(tempf);
        writeShort(tempf, flags);
        if (getType() == 1){
            tempf.writeByte(typeByte);
            tempf.writeByte(level);
        }
        if (getType() == 0){
            tempf.writeByte(byteCount);
            tempf.writeByte((byte)(bytes == null ? 0 : bytes.length));
            tempf.writeByteArray(bytes);
        }

        return length + 4;
    }

    public int getLength(){

        // Both forms count the 2 flag bytes plus 2 more, so a 6-byte encoded name gives length 10
        // and a return of 14.
        length = getType() == 1 ? 4 : bytes == null ? 4 : 4 + bytes.length;
        return length + 4;
    }

    protected short getType(){

        return (short)((flags & 0x8000) >> 15);
    }
}
