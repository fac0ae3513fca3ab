/*
 * Writes and reads the opcode 126 record for one cell: row, column and xf index, then the 32-bit
 * rk value, copied as given with no conversion here.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Rk extends Biff
{
	short row;
	short col;
	short xf;
	int rk;

	public Rk(short row, short col, short xf, int rk)
	{
		this.row = row;
		this.col = col;
		this.xf = xf;
		this.rk = rk;
		// 10 bytes: three shorts plus one int.
		this.length = 10;
	}

	public final int opcode()
	{
		return 126;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.row);
		writeShort(ras, this.col);
		writeShort(ras, this.xf);
		writeInt(ras, this.rk);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.row = readShort(ras);
		this.col = readShort(ras);
		this.xf = readShort(ras);
		this.rk = readInt(ras);
	}
}
