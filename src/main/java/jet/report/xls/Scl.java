/*
 * Writes and reads the opcode 160 record, which holds a numerator and a denominator as two shorts.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Scl extends Biff
{
	short numerator;
	short denominator;

	/**
	 * For input only; length stays 0 here, unlike the 4 set by the two-value constructor.
	 */
	public Scl()
	{
	}

	public Scl(short numerator, short denominator)
	{
		this.length = 4;
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public final int opcode()
	{
		return 160;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.numerator);
		writeShort(ras, this.denominator);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.numerator = readShort(ras);
		this.denominator = readShort(ras);
	}
}
