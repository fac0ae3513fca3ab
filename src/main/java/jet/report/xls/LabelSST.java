package jet.report.xls;

import util.RandomAccessStream;

/**
 * Extends the Blank cell record with an int index; output writes the inherited part first and then
 * the index.
 */
public class LabelSST extends Blank
{

	int sstIndex;

	public LabelSST(int row, int col, int style, int sstIndex)
	{
		super(row, col, style);
		this.sstIndex = sstIndex;
		this.length = 10;
	}

	LabelSST()
	{
	}

	public final int opcode()
	{
		return 0xfd;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeInt(dest, sstIndex);
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		// Reads all four fields itself, three shorts then the int index, which makes the 10-byte
		// body set in the constructor.
		this.row = readShort(source);
		this.col = readShort(source);
		this.style = readShort(source);
		this.sstIndex = readInt(source);
	}
}
