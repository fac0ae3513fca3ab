package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Specifies the drawing properties of a line or scatter chart series or bubble chart.
 */
public class SerFormat extends Biff {
	/*
	 * This field is used in Line and Line/Bar combination charts
	 *  properties bit mask 
	 * 1            1 Draw smoothed line (line, line/bar combination chart only)
	 *              0 Draw line straight (default)
	 * 2            1 Draw shadow on bubble (bubble chart only)
	 *              0 No shadow (default, bubble chart only)
	 * 4            1 Show shadow on the series (scatter chart only)
	 *              0 Do not show shadow (default, scatter chart only)
	 */
	
	/**
	 *  Flags that specify properties for the series group or series which provides this data.
	 */
	public static final short SMOOTHEDLINE = 1;
	/**
	 * Bit 1, read and written by isBubble3D and setBubble3D.
	 */
	public static final short BUBBLES3D = 2;
	/**
	 * Bit 2, read and written by isShadow and setShadow.
	 */
	public static final short SHADOW = 4;

	/**
	 * Short converts to bits that have the particular meanings specified below.
	 * If a bit-flag is 1, the specified property is applied on the chart type 
	 * of the series in the series group or to the series.
	 * If a bit-flag is 0, the specified property is not applied on the chart type 
	 * of the series or to the series.
	 */
	short flags;
	
	public SerFormat() {
		super();
        // The default constructor sets length too, so a SerFormat read by input can be written
        // again at 2 bytes.
        length = 2;
	}

    public SerFormat(short flags) {
        super();
        this.flags = flags;
        length = 2;
    }

	public final int opcode() {
		return 0x105D;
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
     *  Returns whether line is smoothed.
     */
    public boolean isSmoothedLine() {
        // Tests SMOOTHEDLINE (bit 0).
        return (flags & 1) == 1;
    }
    
    /**
     *  Sets whether smooth line.
     */
    public void setSmoothedLine(boolean smooth) {
        // Sets or clears SMOOTHEDLINE only and keeps the other bits.
        flags = (short)(smooth ? flags | 1 : flags & ~1);
    }
    
    /**
     *  Returns whether bubbles are drawn in 3D.
     */
    public boolean isBubble3D() {
        // Tests BUBBLES3D (bit 1).
        return (flags & 2) == 2;
    }
    
    /**
     *  Sets whether bubbles are drawn in 3D.
     */
    public void setBubble3D(boolean b3D) {
        flags = (short)(b3D ? flags | 2 : flags & ~2);
    }
    
    /**
     *  Returns whether series is shadow.
     */
    public boolean isShadow() {
        // Tests SHADOW (bit 2).
        return (flags & 4) == 4;
    }
    
    /**
     *  Sets whether draw shadow.
     */
    public void setShadow(boolean shadow) {
        // Sets or clears SHADOW only; the int result is cast back to the 16-bit field.
        flags = (short)(shadow ? flags | 4 : flags & ~4);
    }
}
