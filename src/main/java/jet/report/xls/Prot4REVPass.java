/*
 * Writes a record with opcode 444 whose 2-byte body is one password short.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Prot4REVPass extends Biff
{
	short password;

	public Prot4REVPass()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 444;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.password);
		// Returns 6: the 2-byte body plus 4 for the record header.
		return this.length + 4;
	}
}
