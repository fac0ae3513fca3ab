/*
 * Writes and reads the row, column and style of a cell record, the 6-byte body that value cells
 * extend with their own data.
 */
package jet.report.xls;

import util.RandomAccessStream;

/**
 * An empty formatted cell; base of the cells that hold a value.
 */
public class Blank extends Biff
{
	short row;
	short col;
	short style;

	public Blank(int row, int col, int style)
	{
		this.row = (short)row;
		this.col = (short)col;
		this.style = (short)style;
		// Subclasses raise this 6 by the size of their value.
		this.length = 6;
	}

	Blank()
	{
	}

	public int opcode()
	{
		return 0x201;
	}

	public int getRow()
	{
		// The mask reads the stored short as unsigned, so 0xffff gives 65535 rather than -1.
		return row & 0xffff;
	}

	public int getCol()
	{
		return col & 0xffff;
	}

	public int getIxfe()
	{
		return style;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeShort(dest, row);
		writeShort(dest, col);
		writeShort(dest, style);
		// The return value is the whole record size, with the 4-byte header.
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		this.row = readShort(source);
		this.col = readShort(source);
		this.style = readShort(source);
	}
}
