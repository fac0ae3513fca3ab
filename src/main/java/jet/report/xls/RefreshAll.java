/*
 * Writes a record with opcode 439 whose 2-byte body is one refreshFlag short.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefreshAll extends Biff
{
	short refreshFlag;

	public RefreshAll()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 439;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.refreshFlag);
		// Returns 6: the 2-byte body plus 4 for the record header.
		return this.length + 4;
	}
}
