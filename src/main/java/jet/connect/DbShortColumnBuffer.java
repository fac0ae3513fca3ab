/*
 * Holds one short per row of a SMALLINT column. updateCell copies a DbSmallInt cell into its row
 * slot and refreshFromCell copies it back. writeValueToFile and readValueFromFile stream every
 * slot in row order, so a file is read back by a buffer of the same size.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stores SMALLINT cells as one short per row.
 */
public class DbShortColumnBuffer extends DbColumnBuffer
{
	public short[] getBuffer()
	{
		return buffer;
	}

	short[] buffer;

	public DbShortColumnBuffer(DbColDesc desc, int size)
	{
		super(desc, size);
		buffer = new short[size];
	}

	public void updateCell(int row, DbValue dbval)
	{
		// Only the short is kept, not the cell's null flag; refreshFromCell later sets the cell
		// through DbSmallInt.set(short), which marks it not null.
		buffer[row] = ((DbSmallInt) dbval).get();
	}

	public void refreshFromCell(int row, DbValue dbval)
	{
		((DbSmallInt) dbval).set(buffer[row]);
	}

	protected void writeValueToFile(DataOutput dos) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			dos.writeShort(buffer[i]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			buffer[i] = dis.readShort();
	}

	public void clearMem()
	{
		super.clearMem();
		buffer = null;
	}
}
