package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * This record is optional.
 * Specifies the format of the selected pie slice in a pie chart.
 */
public class PieFormat extends Biff {
	/*
	 * Is a percentage value.
	 * The following values are possible:
	 * 0          Slice is not moved away from the center
     * 1-100    Percent expansion of the slice from the center
	 */
	
	/**
	 * The exploded percent represents the  size of floating points,
	 * in percent. Values between 0 and 100 are possible.
	 */
	short format;
	
	public PieFormat() {
		super();
	}

    public PieFormat(short format) {
        super();
        this.format = format;
        // Payload is one 16-bit value, 2 bytes; the no-argument constructor leaves length unset.
        length = 2;
    }

	public final int opcode() {
		return 0x100B;
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);

        writeShort(raf, format);
		
		// The 4-byte record header plus the 2-byte payload, so 6.
		return length + 4;
	}

	public void input(RandomAccessStream raf) throws IOException {
		format = readShort(raf);
	}
    
}
