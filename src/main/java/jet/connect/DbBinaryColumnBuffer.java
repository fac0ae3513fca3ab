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
		{
			// Each row takes exactly precision bytes, as the record size counts it: a NULL row is
			// written as zeros, a shorter value is padded with zeros.
			byte[] row = new byte[colDesc.precision];
			if(buffer[i] != null)
				System.arraycopy(buffer[i], 0, row, 0, Math.min(buffer[i].length, row.length));
			dos.write(row);
		}
	}

	protected void readValueFromFile(DataInput dis) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
		{
			// Each row is read as precision bytes, the width it was written with.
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
