package jet.report.xls;

import util.RandomAccessStream;

/**
 * Writes an 8-byte entry through a Biff's helpers: the int value, then the extra short, then a
 * zero short.
 */
public class Isstinf
{

	int value;
	short extra;

	public Isstinf(int value, short extra)
	{
		this.value = value;
		this.extra = extra;
	}

	void write(RandomAccessStream dest, Biff iBiff) throws java.io.IOException
	{
		iBiff.writeInt(dest, value);
		iBiff.writeShort(dest, extra);
		iBiff.writeShort(dest, (short)0);
	}
}
