/*
 * An inclusive rectangle of cells, which record classes write and read through a Biff's short
 * helpers as four shorts in the order firstCol, lastCol, firstRow, lastRow.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Region
{
	short firstCol;
	short lastCol;
	short firstRow;
	short lastRow;

	public Region()
	{
	}

	/**
	 * Parameters give the first corner as column then row, then the last corner, which is not the
	 * order writeTo uses.
	 */
	public Region(short firstCol, short firstRow, short lastCol, short lastRow)
	{
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
	}

	public boolean contains(short col, short row)
	{
		return (this.firstCol <= col) && (this.lastCol >= col) && (this.firstRow <= row) && (this.lastRow >= row);
	}

	public int getArea()
	{
		// Counts cells inclusively: columns 2..4 and rows 0..1 give 3 * 2 = 6.
		return (1 + this.lastCol - this.firstCol) * (1 + this.lastRow - this.firstRow);
	}

	protected int getLength()
	{
		// Four shorts of two bytes each.
		return 8;
	}

	void writeTo(RandomAccessStream ras, Biff biff) throws IOException
	{
		biff.writeShort(ras, this.firstCol);
		biff.writeShort(ras, this.lastCol);
		biff.writeShort(ras, this.firstRow);
		biff.writeShort(ras, this.lastRow);
	}

	Region readFrom(RandomAccessStream ras, Biff biff) throws IOException
	{
		this.firstCol = biff.readShort(ras);
		this.lastCol = biff.readShort(ras);
		this.firstRow = biff.readShort(ras);
		this.lastRow = biff.readShort(ras);
		// Fills this instance and also returns a separate copy with the same bounds.
		return new Region(this.firstCol, this.firstRow, this.lastCol, this.lastRow);
	}
}
