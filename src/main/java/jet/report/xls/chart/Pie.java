package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Specifies the properties of a pie chart group.
 */
public class Pie extends Biff {
	/*
	 *  The following style combinations are supported:
	 * 00H     Unexploded ring-style pie
	 * 01H     Exploded ring-style pie
	 * 02H     Unexploded pie
	 * 03H     Exploded pie
	 */
	
	/**
	 * Represents whether a shadow is to be drawn behind the line, area or bubble of the series.
	 */
	public static final short HASSHADOW = 1;
	/**
	 * Represents whether leader lines are to be drawn in the pie chart.
	 */
	public static final short SHOWLDRLINES = 2;
	
	/**
	 *  Rotation angle of the first pie sector 
	 * in degrees (measured counter clockwise): 0 = 0° … 90 = 90° … 360 = 360°
	 * May be from 0 to 360.
	 */
	short first;
	
	/**
	 * This field is used in 2D pie and ring charts to specify the size of
     * floating points, in percent.
     * 0 means 0%, 100 means 100%, possible values are 0 to 100.
	 */
	short second;
	
	/**
	 * Flag fields.
	 */
	short flags;
	
	public Pie() {
		super();
	}

    public Pie(short first, short second, short flags){
        super();
        this.first = first;
        this.second = second;
        this.flags = flags;
        // Payload is three 16-bit fields, 6 bytes; input does not set length, so only this
        // constructor sizes the record for output.
        length = 6;
    }
	
	public final int opcode() {
		return 0x1019;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        writeShort(raf, first);
        writeShort(raf, second);
        writeShort(raf, flags);
		
		// Bytes written: the 4-byte record header written by super.output plus the 6-byte payload,
		// so 10.
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		// Fields are read in the same order output writes them; changing one order without the
		// other misreads every later field.
		first = readShort(raf);
		second = readShort(raf);
		flags = readShort(raf);
	}
    
    /**
     *  Returns whether shadow exists.
     */
    public boolean isHasShadow() {
        return (flags & 1) == 1;
    }
    
    /**
     *  Sets whether draw shadow.
     */
    public void setHasShadow(boolean shadow) {
        // Clears or sets only bit 0 and keeps the others; the cast is needed because the int
        // result of | and & does not fit short without it.
        flags = (short)(shadow ? flags | 1 : flags & ~1);
    }
    
    /**
     *  Returns whether leader lines are to be drawn in the pie chart.
     */
    public boolean isShowLdrLines() {
        // Leader lines live in bit 1 (mask 2), matching SHOWLDRLINES.
        return (flags & 2) == 2;
    }
    
    /**
     *  Sets whether leader lines are to be drawn in the pie chart.
     */
    public void setShowLdrLines(boolean lines) {
        flags = (short)(lines ? flags | 2 : flags & ~2);
    }
}
