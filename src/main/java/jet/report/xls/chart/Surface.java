package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Specifies the surface chart group properties.
 */
public class Surface extends Biff {
	/*
	 *  Excel type               Chart type
	 * FILLSURFACE             Full area fill
	 * WIREFRAME, HASSHADOW    Wireframe
	 */
	
	/**
	 * Specifies whether there is a full area fill between the levels.
	 */
	public static final short FILLSURFACE = 1;
	/**
	 * Represents whether a shadow is to be drawn behind the line, 
	 * area or bubble of the series.
	 */
	public static final short HASSHADOW = 2;
	
	/**
	 * Represents the format of the surface chart groups/series. Can be one of the following:
	 * 00H     Wireframe
	 * 01H     Surface filled (default)
	 * 02H     Surface with wireframe
	 */
	short flags;
	
	public Surface() {
		super();
	}

    public Surface(short flags){
        super();
        this.flags = flags;
        // One short, a 2-byte payload; the no-argument constructor leaves length unset for input.
        length = 2;
    }
	
	public final int opcode() {
		return 0x103F;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        // The flags word is the whole payload.
        writeShort(raf, flags);
		
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		flags = readShort(raf);
	}
    
    /**
     *  Returns whether shadow exists.
     */
    public boolean isHasShadow() {
        // Shadow uses bit 1, matching HASSHADOW; FILLSURFACE (bit 0) has no accessor here.
        return (flags & 2) == 2;
    }
    
    /**
     *  Sets whether draw shadow.
     */
    public void setHasShadow(boolean shadow) {
        // Changes only bit 1, so the fill bit and any other bits are kept.
        flags = (short)(shadow ? flags | 2 : flags & ~2);
    }
}
