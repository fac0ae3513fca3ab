/*
 * Writes a record with opcode 431 whose 2-byte body is one short flag.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Prot4REV extends Biff
{
	short protect4RevFlag;

	public Prot4REV()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 431;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.protect4RevFlag);
		// Returns 6: the 2-byte body plus 4 for the record header.
		return this.length + 4;
	}
}
