/*
 * Holds one string as a BUnicode body, sizes the record from it, and writes it after the base
 * record output; input refills that same BUnicode in place.
 */
package jet.report.xls;

import util.RandomAccessStream;

/*
 *	Header
 */
class Header extends jet.report.xls.Biff
{

	private BUnicode text;

	Header(String header)
	{
		setHeader(header);
	}

	public final int opcode()
	{
		return 0x14;
	}

	void setHeader(String header)
	{
		// Null is stored as an empty string, so text is never null when getHeader, output or input
		// use it.
		if(header == null)
		{
			this.text = new BUnicode("");
		}
		else
		{
			this.text = new BUnicode(header);
		}

		text.setHighByte(true);
		this.length = (int)text.getLength();
	}

	String getHeader()
	{
		return this.text.toString();
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		text.output(dest, this);
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		this.text.input(source, this);
	}
}
