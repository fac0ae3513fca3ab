package jet.report.xls;

import java.util.Vector;

import util.RandomAccessStream;

/**
 * Builds a record holding a first row, a row bound one past the last, and a growable list of int
 * entries. Output and getLength both recompute length from the list size, while input relies on
 * length already holding the body size to know how many entries follow.
 */
public class Index extends Biff
{

	int reserved = 0x0;
	int firstRow;
	int lastRowAdd1;
	int reserved2 = 0x0;
	Vector dbCells = new Vector();

	public final int opcode()
	{
		return 0x20b;
	}

	public void addDBCell(int element)
	{
		dbCells.addElement(new Integer(element));
	}

	public void setDBCell(int position, int element)
	{
		// The position must already exist, or Vector.set throws ArrayIndexOutOfBoundsException, so
		// fill slots with addDBCell first.
		dbCells.set(position, new Integer(element));
	}

	public void setFirstRow(int firstRow)
	{
		this.firstRow = firstRow;
	}

	public int getFirstRow()
	{
		return firstRow;
	}

	public void setLastRowAdd1(int lastRowAdd1)
	{
		this.lastRowAdd1 = lastRowAdd1;
	}

	public int getLastRowAdd1()
	{
		return lastRowAdd1;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		// The body is 16 bytes for the four fixed ints plus 4 per entry; for example, 3 entries
		// give 28, and output then returns 32.
		length = 16 + 4 * (dbCells != null ? dbCells.size() : 0);
		super.output(dest);
		writeInt(dest, reserved);
		writeInt(dest, firstRow);
		writeInt(dest, lastRowAdd1);
		writeInt(dest, reserved2);
		if(dbCells != null)
			for(int i = 0; i < dbCells.size(); i++)
				writeInt(dest, ((Integer)dbCells.elementAt(i)).intValue());

		return length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		this.reserved = readInt(source);
		this.firstRow = readInt(source);
		this.lastRowAdd1 = readInt(source);
		this.reserved2 = readInt(source);
		// Reads (length - 16) / 4 entries, so length 16 reads none; entries are appended, so
		// earlier ones in the list are kept.
		for(int i = 0; i < this.length - 16; i += 4)
			dbCells.add(new Integer(readInt(source)));

	}

	public int getLength()
	{
		length = 16 + 4 * (dbCells != null ? dbCells.size() : 0);
		return length + 4;
	}
}
