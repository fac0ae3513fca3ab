package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stores one byte array per row for a binary column.
 */
public class DbBinaryColumnBuffer extends DbColumnBuffer
{
	public byte[][] getBuffer()
	{
		return buffer;
	}
	
	byte[][] buffer;

	public DbBinaryColumnBuffer(DbColDesc desc, int size)
	{
		super(desc, size);
		buffer = new byte[size][];
	}

	public void updateCell(int row, DbValue dbval)
	{
		// Stores the reference, not a copy.
		buffer[row] = ((DbBinary) dbval).get();
	}

	public void refreshFromCell(int row, DbValue dbval)
	{
		((DbBinary) dbval).set(buffer[row]);
	}

	protected void writeValueToFile(DataOutput dos) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			dos.write(buffer[i]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
		{
			// A zero-length slot is sized to the column precision, so each such row reads exactly
			// precision bytes.
			if(buffer[i].length == 0)
				buffer[i] = new byte[colDesc.precision];
			dis.readFully(buffer[i]);
		}
	}

	public void clearMem()
	{
		super.clearMem();
		buffer = null;
	}
}
