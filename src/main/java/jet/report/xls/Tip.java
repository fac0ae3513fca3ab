package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The class expresses a range which is designated to correspond to a string.
 * The scope is formed with consecutive rows and columns. When the mouse cursor
 * is moved onto cells within the range, the string will appear.
 * <p>
 * 此类代表与一个字符串相对应的范围，该范围由连续的行和列组成。当鼠标移动到该范围的单元格上时，会显示字符串。
 */
class Tip extends Biff{

    public int opcode(){
        return 2048;
    }

    /**
     * The number of the first row which forms the scope.
     */
    private short firstRow;
    /**
     * The number of the first column which forms the scope.
     */
    private short firstCol;
    /**
     * The number of the last row which forms the scope.
     */
    private short lastRow;
    /**
     * The number of the last column which forms the scope.
     */
    private short lastCol;
    /**
     * The string that shows in a scope of a region
     */
    private byte[] textBytes;

    /**
     * The default constructor
     */
    Tip(){}

    /**
     * The real constructor of the class.
     *
     * @param firstRow short,the number of the first row of the scope
     * @param firstCol short,the number of the first column of the scope
     * @param lastRow short,the number of the last row of the scope
     * @param lastCol short,the number of the last column of the scope
     * @param tip String,the text shown for the scope
     */
    public Tip(short firstRow, short firstCol, short lastRow, short lastCol, String tip){
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = lastRow;
        this.lastCol = lastCol;

        int len = tip.length();
        char[] carr = new char[len];
        tip.getChars(0, len, carr, 0);
        // Each char becomes two bytes, low byte first, and two zero bytes end the string: "ab"
        // gives 6 bytes.
        textBytes = new byte[len * 2 + 2];
        int idx = 0;
        for(int i = 0; i < len; i++){
            textBytes[idx++] = (byte)carr[i];
            textBytes[idx++] = (byte)(carr[i] >> 8);
        }
        textBytes[idx++] = 0;
        textBytes[idx] = 0;

        // 10 bytes are the repeated record type and four row and column shorts, so a two-char tip
        // has length 16.
        this.length = 10 + textBytes.length;
    }

    /**
     * To output information of the object into a temporary file.
     *
     * @param tempf RandomAccessStream. The temporary file
     * @return int. The bytes amount that is written.
     * @exception IOException
     */
    public int output(RandomAccessStream tempf) throws
                                                java.io.IOException{
        super.output(tempf);
        // The record type is written again inside the body; input reads it back and throws it
        // away.
        writeShort(tempf, opcode());
        writeShort(tempf, firstRow);
        writeShort(tempf, firstCol);
        writeShort(tempf, lastRow);
        writeShort(tempf, lastCol);

        tempf.writeByteArray(textBytes);

        return length + 4;
    }

    /**
     * The method of reading the object from a temporary file.
     *
     * @param tempf RandomAccessStream.
     *
     * @exception IOException
     */
    public void input(RandomAccessStream tempf) throws
                                               java.io.IOException{
        // skips the repeated record type
        readShort(tempf);
        firstRow = (short)readShort(tempf);
        firstCol = (short)readShort(tempf);
        lastRow = (short)readShort(tempf);
        lastCol = (short)readShort(tempf);
        // The text is what is left of the record after the 10 fixed bytes, so length must be set
        // before this is called.
        textBytes = tempf.readByteArray(length - 10);
    }
}
