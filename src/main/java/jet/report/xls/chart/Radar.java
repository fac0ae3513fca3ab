package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Radar chart group record; its whole payload is one 16-bit flags word.
 */
public class Radar extends Biff {
	/*
	 *  Excel type  Chart type
	 * 00H         Fill areas (rectangular)
	 * NO_FLAGS    Fill areas
	 * AXISLABEL   Markers
	 * 10H         Markers and lines
	 */
	
	/**
	 * Specifies whether the axis labels are shown with the data area.
	 */
	public static final short AXISLABEL = 1;
	/**
	 * Represents whether a shadow is to be drawn behind the line, 
	 * area or bubble of the series.
	 */
	public static final short HASSHADOW = 2;
	
	/**
	 * Represents the format of the radar chart groups/series. Can be one of the following:
	 * 00H     Fill areas (rectangular)
	 * 00H     Fill areas
	 * 01H     Markers
	 * 10H     Markers and lines
	 */
	short flags;
	
	public Radar() {
		super();
	}

    public Radar(short flags){
        super();
        this.flags = flags;
        // One short, so a 2-byte payload; output returns 6.
        length = 2;
    }
	
	public final int opcode() {
		return 0x103E;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        writeShort(raf, flags);
		
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		flags = readShort(raf);
	}
    
    /**
     *  Returns whether axis labels are show with the data area.
     */
    public boolean isAxisLabel(){
        // Axis labels use bit 0, matching AXISLABEL.
        return (flags & 1) == 1;
    }
    
    /**
     *  Specifies whether the axis labels are shown with the data area.
     */
    public void setAxisLabel(boolean label){
        // Changes only bit 0 and leaves the shadow bit and any other bits as they are.
        flags = (short)(label ? flags | 1 : flags & ~1); 
    }
    
    /**
     *  Returns whether shadow exists.
     */
    public boolean isHasShadow() {
        // Shadow uses bit 1, matching HASSHADOW.
        return (flags & 2) == 2;
    }
    
    /**
     *  Sets whether draw shadow.
     */
    public void setHasShadow(boolean shadow) {
        flags = (short)(shadow ? flags | 2 : flags & ~2);
    }
    
}
