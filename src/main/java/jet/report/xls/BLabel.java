package jet.report.xls;

import util.RandomAccessStream;

/**
 * A cell holding its own text (the shared string table holds the others, see LabelSST).
 */
public class BLabel extends Blank
{
	BUnicode text;

	public BLabel(int row, int col, int style, String text, String encoding)
	{
		super(row, col, style);
		this.text = new BUnicode(text);
		// The body is the 6 bytes of row, column and style plus the string with its count and
		// option byte.
		this.length = 6 + this.text.getLength();
	}

	public final int opcode()
	{
		return 0x204;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		text.output(dest, this);
		// The whole record size, header included.
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		super.input(source);
		text.input(source, this);
	}
}
