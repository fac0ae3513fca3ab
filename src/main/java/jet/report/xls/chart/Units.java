/*
 * Record 0x1001 whose 2-byte payload output always writes as zero; input reads that short and
 * discards it, so nothing is kept.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Units extends Biff
{
	public Units()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 0x1001;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		writeShort(wb, (short) 0);
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		readShort(wb);
	}
}
