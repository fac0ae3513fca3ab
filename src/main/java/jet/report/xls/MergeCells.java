package jet.report.xls;

import util.RandomAccessStream;

/*
 *	MergeCells
 */
public class MergeCells extends Biff
{

	/**
	 * Holds Region objects; each one writes its own bytes through this record.
	 */
	java.util.Vector regions = new java.util.Vector();


	public MergeCells()
	{
	}

	public int opcode()
	{
		return 0xe5;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		int size = regions.size();
		super.output(dest);
		// The count is written as a short, so it wraps past 32767. For example, 3 regions give a
		// 26-byte body and a return value of 30.
		writeShort(dest, (short)size);
		for(int i = 0; i < size; i++)
		{
			((Region)regions.elementAt(i)).writeTo(dest, this);
		}

		return 2 + size * 8 + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		// Regions read here are appended to any regions already in the list.
		short count = readShort(source);
		for(int i = 0; i < count; i++)
		{
			regions.add((new Region()).readFrom(source, this));
		}
	}

	public int getLength()
	{
		this.length = 2;
		int size = regions.size();
		for(int i = 0; i < size; i++)
		{
			// Each region adds 8 bytes to the 2-byte count field.
			length += 8;
		}

		return this.length + 4;
	}
}
