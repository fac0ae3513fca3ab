package jet.report.xls;

import util.RandomAccessStream;

/**
 * Reads and writes a record with a two-byte body holding count, which is zero until input or code
 * in this package sets it.
 */
public class Iteration extends Biff
{

	short count;

	public Iteration()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 0x11;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeShort(dest, count);
		return length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		this.count = readShort(source);
	}
}
