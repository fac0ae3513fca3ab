/*
 * Re-exposes Biff's readInt and readShort as public methods that delegate unchanged, with an
 * opcode of 0.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

class Tool extends Biff
{

	public int readInt(RandomAccessStream wb) throws IOException
	{
		return super.readInt(wb);
	}

	public short readShort(RandomAccessStream wb) throws IOException
	{
		return super.readShort(wb);
	}

	public int opcode()
	{
		return 0;
	}
}
