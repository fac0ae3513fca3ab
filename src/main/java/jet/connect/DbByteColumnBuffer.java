/*
 * Stores one byte per row for a DbTinyInt column in a fixed-size array, copies values between rows
 * and DbTinyInt objects, and writes or reads every row as a single byte.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbByteColumnBuffer extends DbColumnBuffer
{
	public byte[] getBuffer()
	{
		return buffer;
	}
	
	byte[] buffer;

	public DbByteColumnBuffer(DbColDesc desc, int size)
	{
		super(desc, size);
		buffer = new byte[size];
	}

	public void updateCell(int row, DbValue dbval)
	{
		// The cast keeps only the low eight bits, so a value of 200 is stored as -56.
		buffer[row] = (byte) ((DbTinyInt) dbval).get();
	}

	public void refreshFromCell(int row, DbValue dbval)
	{
		((DbTinyInt) dbval).set(buffer[row]);
	}

	protected void writeValueToFile(DataOutput dos) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			dos.writeByte(buffer[i]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
			buffer[i] = dis.readByte();
	}

	public void clearMem()
	{
		super.clearMem();
		buffer = null;
	}
}
