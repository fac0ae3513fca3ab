/*
 * Stores one boolean per row for a DbBit column in a fixed-size array, moving values between rows
 * and DbBit objects and writing each row as one byte to a data stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBooleanColumnBuffer extends DbColumnBuffer
{
	public boolean[] getBuffer()
	{
		return buffer;
	}
	
	boolean[] buffer;

	public DbBooleanColumnBuffer(DbColDesc desc, int size)
	{
		super(desc, size);
		buffer = new boolean[size];
	}

	public void updateCell(int row, DbValue dbval)
	{
		buffer[row] = ((DbBit) dbval).get();
	}

	public void refreshFromCell(int row, DbValue dbval)
	{
		((DbBit) dbval).set(buffer[row]);
	}

	protected void writeValueToFile(DataOutput dos) throws IOException
	{
		// readValueFromFile reads back exactly buffer.length booleans, so writer and reader need
		// the same row count.
		for(int i = 0; i < buffer.length; i++)
			dos.writeBoolean(buffer[i]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			buffer[i] = dis.readBoolean();
	}

	public void clearMem()
	{
		super.clearMem();
		buffer = null;
	}
}
