/*
 * Record 0x105f carrying one short, written by output after super.output and read back into value
 * by input; only the one-argument constructor sets length.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown1 extends Biff
{
	public Unknown1()
	{
	}

	public Unknown1(short value)
	{
		length = 2;
		this.value = value;
	}

	public final int opcode()
	{
		return 0x105f;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		writeShort(wb, value);
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		value = readShort(wb);
	}

	short value;
}
