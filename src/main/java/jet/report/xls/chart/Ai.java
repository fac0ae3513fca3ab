/*
 * Holds one link record for a chart: two type bytes, a flags word, a source index and a formula,
 * serialized as a fixed 8-byte part followed by the formula bytes. The text constructor turns
 * formula text into bytes with ChartRefParse and sizes the record from the result. input reads the
 * fields back in the same order that output writes them, so the two must be changed together.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.ChartRefParse;

import util.RandomAccessStream;

public class Ai extends Biff {
    public static final byte LINKTEXT = 0;
    public static final byte LINKVALUE = 1;
    public static final byte LINKCAT = 2;
    public static final byte DEFAULTCAT = 0;
    public static final byte TEXTVALUE = 1;
    public static final byte WORKSHEET = 2;
    
    public static final byte NOUSED = 3;
    public static final byte ERRORREPORT = 4;
    public static final short CUSTOMFORMAT = 1;
    
    byte linkType;
    byte referenceType;
    short flags;
    short sourceIndex;
    short formulaLength;
    byte [] formula;

    /**
     * Eight bytes cover the two single bytes plus three shorts; no formula bytes are counted and
     * formula stays null.
     */
    public Ai() {
        this.length = 8;
    }

    public Ai(byte linkType, byte referenceType, short flags, short sourceIndex, String formulaText) throws IOException
    {
        this.linkType = linkType;
        this.referenceType = referenceType;
        this.flags = flags;
        this.sourceIndex = sourceIndex;
        if(formulaText != null)
        {
            ChartRefParse p = new ChartRefParse();
            try
            {
                this.formula = p.parse(formulaText);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Example: a 7-byte parsed formula gives formulaLength 7 and length 15.
        this.formulaLength = this.formula == null ? 0 : (short)this.formula.length;
        this.length = 8 + this.formulaLength;
    }

    public final int opcode() {
        return 4177;
    }
    
    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);        
        dst.writeByte(linkType);
        dst.writeByte(referenceType);
        writeShort(dst,flags);
        writeShort(dst,sourceIndex);
        writeShort(dst, formulaLength);
        dst.writeByteArray(formula);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        linkType = src.readByte();
        referenceType = src.readByte();
        flags = readShort(src);
        sourceIndex = readShort(src);
        // The count must be read before the bytes, since it decides how many formula bytes are
        // taken from the stream.
        formulaLength = readShort(src);
        formula = src.readByteArray(formulaLength);
    }
    
    /**
     * Tests bit 0, the CUSTOMFORMAT value; other flag bits are ignored.
     */
    public boolean isCustom(){
        return (flags & 1) == 1;
    }
    
}
