package jet.report.xls;

import util.RandomAccessStream;

/**
 * Writes a record whose two-byte body is the short fixed at construction; value has no setter, and
 * input leaves it as it is.
 */
public class InterfaceHDR extends Biff
{

	short value;

	public InterfaceHDR(short value)
	{
		this.length = 2;
		this.value = value;
	}

	public final int opcode()
	{
		return 0xe1;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeShort(dest, value);
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
	}
}
