package jet.report.xls;

import util.RandomAccessStream;

/*
 *	Mms
 */
public class Mms extends Biff
{

	byte addMenu;
	byte delMenu;

	public Mms()
	{
		// The body is two single bytes, addMenu then delMenu.
		this.length = 2;
	}

	public final int opcode()
	{
		return 0xc1;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		dest.writeByte(addMenu);
		dest.writeByte(delMenu);
		return this.length + 4;
	}
}
