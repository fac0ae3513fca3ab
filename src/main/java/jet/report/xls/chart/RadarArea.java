package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Represents the format of the radar area chart groups/series.
 * Optional, only if radar chart, not 3D.
 */
public class RadarArea extends Biff {
	/*
	 *  Excel type  Chart type
	 * 00H         Fill areas (rectangular)
	 * NO_FLAGS    Filled areas
	 * AXISLABEL   Markers
	 * 10H         Markers and lines
	 */
	
	/**
	 * Specifies whether the axis labels are shown with the data area.
	 */
	public static final short AXISLABEL = 1;

	/**
	 * Flag fields.
	 */
	short flags;
	
	public RadarArea() {
		super();
	}

    public RadarArea(short flags){
        super();
        this.flags = flags;
        // One short, so a 2-byte payload; the no-argument constructor leaves length unset for
        // input.
        length = 2;
    }
	
	public final int opcode() {
		return 0x1040;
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
        // Only bit 0 is exposed; other bits of flags are carried through reads and writes
        // untouched.
        return (flags & 1) == 1;
    }
    
    /**
     *  Specifies whether the axis labels are shown with the data area.
     */
    public void setAxisLabel(boolean label){
        // Changes bit 0 only; the cast back to short keeps the field's 16-bit width.
        flags = (short)(label ? flags | 1 : flags & ~1); 
    }
}
