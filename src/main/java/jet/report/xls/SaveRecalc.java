/*
 * Writes and reads the opcode 95 record, whose 2-byte body is the recalcFlag short; output returns
 * 6 bytes including the header.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class SaveRecalc extends Biff
{
	short recalcFlag;

	public SaveRecalc()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 95;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.recalcFlag);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.recalcFlag = readShort(ras);
	}
}
