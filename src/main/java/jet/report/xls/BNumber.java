/*
 * Writes and reads a cell record holding a double: the Blank row, column and style, then the
 * number's 8 bytes.
 */
package jet.report.xls;

import util.RandomAccessStream;

/**
 * A cell holding a floating point number.
 */
public class BNumber extends Blank
{
	double value;

	public BNumber(int row, int col, int style, double value)
	{
		super(row, col, style);
		this.value = value;
		// The body is 6 bytes of row, column and style plus the double's 8, so 14.
		this.length = 14;
	}

	public final int opcode()
	{
		return 0x203;
	}

	public double getValue()
	{
		return value;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		// The double goes out as its raw IEEE bits, low 32 bits first.
		writeLong(dest, Double.doubleToLongBits(value));
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		super.input(source);
		this.value = Double.longBitsToDouble(readLong(source));
	}
}
