package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
 * Chart text record: two alignment bytes, then shorts and ints making a fixed 32-byte payload.
 */
public class Text extends Biff {
	
	/**
	 * settings for one piece of chart text
	 */
	public static final byte LEFT = 1;
	public static final byte CENTER = 2;
	public static final byte RIGHT = 3;
	public static final byte JUSTIFY = 4;
	public static final byte TOP = 1;
	/**
	 * Vertical values reuse the horizontal numbers: TOP is 1 like LEFT and BOTTOM is 3 like RIGHT.
	 */
	public static final byte BOTTOM = 3;
	public static final short TRANSPARENT = 1;
	public static final short OPAQUE = 2;
	public static final short HORIZONTAL = 0;
	public static final short UP90 = 90;
	public static final short DOWN180 = 180;
	/**
	 * Same number as UP90; the two constants cannot be told apart in the field.
	 */
	public static final short DOWN = 90;
	public static final short AUTOCOLOR = 1;
	public static final short SHOWKEY = 2;
	public static final short SHOWVALUE = 4;
	public static final short VERT = 8;
	public static final short AUTOTEXT = 16;
	public static final short GENERATED = 32;
	public static final short DELETED = 64;
	public static final short AUTOMODE = 128;
	/**
	 * As a 16-bit value this clears the bits in the 0x0700 range and sets all the others.
	 */
	public static final short DEFAULT = -1793;
	public static final short NOROTATION = 0;
	/**
	 * UPRIGHT, ROT90COUNTERCLOCK and ROT90CLOCK are values for the rotation bits in mask 0x700 and
	 * go through setRot.
	 */
	public static final short UPRIGHT = 256;
	public static final short ROT90COUNTERCLOCK = 512;
	public static final short ROT90CLOCK = 768;
	public static final short SHLABPCT = 2048;
	public static final short SHOWPCT = 4096;
	public static final short SHOWBUBSIZE = 8192;
	public static final short SHOWLABEL = 16384;
	/**
	 * Label placement codes from 1 to 10, a separate set from the flag masks above.
	 */
	public static final short OUTSIDE = 1;
	public static final short INSIDE = 2;
	public static final short CENTER1 = 3;
	public static final short AXIS = 4;
	public static final short ABOVE = 5;
	public static final short BELOW = 6;
	public static final short LEFT1 = 7;
	public static final short RIGHT1 = 8;
	public static final short AUTO = 9;
	public static final short MOVED = 10;
	
	/**
	 * horizontal alignment of text and related elements.
	 */
	byte haType;

	/**
	 * vertical alignment of text and related elements.
	 */
	byte vaType;

	/**
	 * Background mode for text and related elements.
	 */
	short bgMode;

	/**
	 * the color of text.
	 */
	int color;

	/**
	 * left position of the view window.
	 */
	int x;

	/**
	 * top position of the view window.
	 */
	int y;

	/**
	 * width of the view window.
	 */
	int width;

	/**
	 * height of the view window.
	 */
	int height;

	/**
	 * Flag fields
	 * bit  mask   Flag  Contents
     * 0    0001H  fAutoColor  automatic font color
     * 1    0002H  fShowKey    font includes legend symbols
     * 2    0004H  fShowValue  font shows value of chart label
     * 3    0008H  fVert       Rotated characters (orientation code = 1)
     * 4    0010H  fAutoText   Automatically generated text
     * 5    0020H  fGenerated  Text inside of a chart
     * 6    0040H  fDeleted    Text attached to a deleted cell
     * 7    0080H  fAutoFreq   Frequency of the label type is automatic
     * 8    0700H  DEFAULT     Automatic text referring to the default position of the object.
     * 11   0800H  fShLabPct   The label includes the percentage of the data point
     * 12   1000H  fShowPct    The label two percent buttons
     * 13   2000H  fShowBubSz  The label includes bubble sizes
     * 14   4000H  fShowLabel  The label includes the name of the series, category or bubble size
	 */
	short flags;
	
	/** 
	 * ColorIndex used to look up this color in the color palette.
	 */
	short colorIndex;

	/**
	 * Linked data flags.
	 */
	short dlp;

	/**
	 * Extra alignment.
	 */
	short extra;
	
	public Text() {
		super();
        // The default constructor sets length too, so a Text filled by input can be written again.
        length = 32;
	}

    public Text(byte haType, byte vaType, short bgMode, int color, int x, int y, int width, int height, short flags, short colorIndex, short dlp, short extra){
        super();
        this.haType = haType;
        this.vaType = vaType;
        this.bgMode = bgMode;
        this.color  = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.dlp = dlp;
        this.extra = extra;
        // 1+1 alignment bytes, 2 bgMode, five ints (20), then four shorts (8): 32 bytes.
        length = 32;
    }

    public Text(byte haType, byte vaType, short bgMode, int color, int x, int y, int width, int height, short flags, short dlp, short extra, GlobalWorksheet sheet){
        super();
        this.haType = haType;
        this.vaType = vaType;
        this.bgMode = bgMode;
        this.color  = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.dlp = dlp;
        this.extra = extra;
        // colorIndex is looked up from the RGB color in the sheet palette; a null sheet throws
        // NullPointerException.
        this.colorIndex = (short)sheet.getColorIndex(color);
        length = 32;
    }
	
	public final int opcode() {
		return 0x1025;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

		// The two alignment fields are single bytes written directly to the stream, not through
		// writeShort.
		raf.writeByte(haType);
		raf.writeByte(vaType);
		writeShort(raf, bgMode);
        writeInt(raf, color);
        writeInt(raf, x);
        writeInt(raf, y);
        writeInt(raf, width);
        writeInt(raf, height);
        writeShort(raf, flags);
        writeShort(raf, colorIndex);
        writeShort(raf, dlp);
        writeShort(raf, extra);
		
		return length + 4;
	}

	/**
	 * Must read the exact byte order output writes, starting with the two single-byte alignments.
	 */
	public void input(RandomAccessStream raf) throws IOException {
		haType = raf.readByte();
		vaType = raf.readByte();
		bgMode = readShort(raf);
        color  = readInt(raf);
        x = readInt(raf);
        y = readInt(raf);
        width = readInt(raf);
        height = readInt(raf);
        flags = readShort(raf);
        colorIndex = readShort(raf);
        dlp = readShort(raf);
        extra = readShort(raf);
	}
    
    /**
     *  Sets HAType - horizontal alignment of text and related elements.
     */
    public void setHAType(byte type){
        this.haType = type;
    }
    
    /**
     *  Returns HAType - horizontal alignment of text and related elements.
     */
    public byte getHAType(){
        return this.haType;
    }
    
    /**
     *  Sets VAType - vertical alignment of text and related elements.
     */
    public void setVAType(byte type){
        this.vaType = type;
    }
    
    /**
     *  Gets VAType - vertical alignment of text and related elements.
     */
    public byte getVAType(){
        return this.vaType;
    }
    
    /**
     *  Sets background mode for text and related elements.
     */
    public void setBGMode(short mode){
        this.bgMode = mode;
    }
    
    /**
     *  Returns background mode for text and related elements.
     */
    public short getBGMode(){
        return this.bgMode;
    }
    
    /**
     *  Returns whether fAutoColor is automatic font color.
     */
    public boolean isAutoColor(){
        return (flags & 1) == 1;
    }
    
    /**
     *  Sets fAutoColor is automatic font color.
     */
    public void setAutoColor(boolean auto){
        flags = (short)(auto ? flags | 1 : flags & ~1);
    }
    
    /**
     *  Returns whether fShowKey includes legend symbols font.
     */
    public boolean isShowKey(){
        return (flags & 2) == 2;
    }
    
    /**
     *  Sets fShowKey includes legend symbols font.
     */
    public void setShowKey(boolean show){
        flags = (short)(show ? flags | 2 : flags & ~2);
    }
    
    /**
     *  Returns whether fShowValue shows value of chart label.
     */
    public boolean isShowValue(){
        return (flags & 4) == 4;
    }

    /**
     *  Sets whether fShowValue shows value of chart label.
     */
    public void setShowValue(boolean show){
        flags = (short)(show ? flags | 4 : flags & ~4);
    }
    
    /**
     *  Returns whether fVert rotated characters are used.
     */
    public boolean isVert(){
        return (flags & 8) == 8;
    }
    
    /**
     *  Sets whether fVert rotated characters are used.
     */
    public void setVert(boolean vert){
        flags = (short)(vert ? flags | 8 : flags & ~8);
    }
    
    /**
     *  Return whether fAutoText is automatically generated text.
     */
    public boolean isAutoText(){
        return (flags & 16) == 16;
    }
    
    /**
     *  Sets whether fAutoText is automatically generated text.
     */
    public void setAutoText(boolean auto){
        flags = (short)(auto ? flags | 16 : flags & ~16);
    }
    
    /**
     *  Return whether fGenerated is text in a chart.
     */
    public boolean isGenerated(){
        return (flags & 32) == 32;
    }
    
    /**
     *  Sets whether fGenerated is text in a chart.
     */
    public void setGenerated(boolean generated){
        flags = (short)(generated ? flags | 32 : flags & ~32);
    }
    
    /**
     *  Return whether fDeleted is attached to a deleted cell.
     */
    public boolean isDeleted(){
        return (flags & 64) == 64;
    }
    
    /**
     *  Sets whether fDeleted is attached to a deleted cell.
     */
    public void setDeleted(boolean deleted){
        flags = (short)(deleted ? flags | 64 : flags & ~64);
    }
    
    /**
     *  Return whether fAutoFreq is frequency of the label type is automatic.
     */
    public boolean isAutoMode(){
        return (flags & 128) == 128;
    }
    
    /**
     *  Sets whether fAutoFreq is frequency of the label type is automatic.
     */
    public void setAutoMode(boolean freq){
        flags = (short)(freq ? flags | 128 : flags & ~128);
    }
    
    /**
     *  Sets rotation of the text.
     */
    public void setRot(short rot){
        // The rotation bits are cleared first, so the new value replaces the old one.
        flags &= ~0x700;
        // rot is ORed in unmasked, so a value with bits outside 0x700 also sets other flags.
        // UPRIGHT (256) sets only bit 8.
        flags |= rot;
    }
    
    /**
     *  returns rotation of the text.
     */
    public short getRot(){
        // Returns the masked bits in place, not shifted: ROT90CLOCK comes back as 768, not 3.
        return (short)(flags & 0x700);
    }
    
    /**
     *  Returns whether fShLabPct applies percentage to the label.
     */
    public boolean isShLabPct(){
        return (flags & 0x800) == 0x800;
    }
    
    /**
     *  Sets whether fShLabPct applies percentage to the label.
     */
    public void setShLabPct(boolean show){
        flags = (short)(show ? flags | 0x800 : flags & ~0x800);
    }
    
    /**
     *  returns whether fShowPct applies percent buttons.
     */
    public boolean isShowPct(){
        return (flags & 0x1000) == 0x1000;
    }
    
    /**
     *  Sets whether fShowPct applies percent buttons.
     */
    public void setShowPct(boolean show){
        flags = (short)(show ? flags | 0x1000 : flags & ~0x1000);
    }
    
    /**
     *  returns whether fShowBubSz applies bubble sizes.
     */
    public boolean isShowBubSize(){
        return (flags & 0x2000) == 0x2000;
    }
    
    /**
     *  Sets whether fShowBubSz applies bubble sizes.
     */
    public void setShowBubSize(boolean show){
        flags = (short)(show ? flags | 0x2000 : flags & ~0x2000);
    }
    
    /**
     *  returns whether fShowLabel applies name of the series, category or bubble size.
     */
    public boolean isShowLabel(){
        return (flags & 0x4000) == 0x4000;
    }
    
    /**
     *  Sets whether fShowLabel applies name of the series, category or bubble size.
     */
    public void setShowLabel(boolean show){
        flags = (short)(show ? flags | 0x4000 : flags & ~0x4000);
    }
    
    /**
     *  Sets Linked data flags.
     */
    public void setDlp(short dlp){
        this.dlp = dlp;
    }
    
    /**
     *  Get Linked data flags.
     */
    public short getDlp(){
        return this.dlp;
    }
}
