/*
 * Writes a record with opcode 18 whose 2-byte body is one protectFlag short.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Protect extends Biff
{
	short protectFlag;

	public Protect()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 18;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.protectFlag);
		// Returns 6: the 2-byte body plus 4 for the record header.
		return this.length + 4;
	}
}
