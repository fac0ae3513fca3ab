/*
 * Writes a record whose two-byte body is the hideMode short, which stays zero until code in this
 * package sets it.
 */
package jet.report.xls;

import util.RandomAccessStream;

/*
 *	HideOBJ
 */
public class HideOBJ extends Biff
{

	short hideMode;

	public HideOBJ()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 0x8d;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeShort(dest, hideMode);
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
	}
}
