package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Base of the BIFF records: a record is its opcode and body length (two little-endian shorts)
 * followed by length bytes of body.
 */
public abstract class Biff
{
	/**
	 * Length of the body, without the 4-byte header.
	 */
	protected int length;

	public abstract int opcode();

	/**
	 * Writes the record header; subclasses write their body after it.
	 */
	public int output(RandomAccessStream ras) throws IOException
	{
		writeShort(ras, opcode());
		writeShort(ras, length);
		// Returns only the header size; subclasses add their body.
		return 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
	}

	/**
	 * Size of the whole record, header included.
	 */
	public int getLength()
	{
		return length + 4;
	}

	public void writeShort(RandomAccessStream ras, int value) throws IOException
	{
		ras.writeByte((byte)value);
		// Low byte first: 0x1234 is written as 34 12.
		ras.writeByte((byte)(value >> 8));
	}

	public void writeInt(RandomAccessStream ras, int value) throws IOException
	{
		writeShort(ras, value);
		// The shift brings the high half down; the byte casts in writeShort drop the rest.
		writeShort(ras, value >> 16);
	}

	public void writeLong(RandomAccessStream ras, long value) throws IOException
	{
		writeInt(ras, (int)value);
		writeInt(ras, (int)(value >> 32));
	}

	public short readShort(RandomAccessStream ras) throws IOException
	{
		int low = ras.readByte() & 0xff;
		// The bytes are masked so a low byte of 0x80 or more does not spread its sign into the
		// high byte.
		return (short)(low | ((ras.readByte() & 0xff) << 8));
	}

	public int readInt(RandomAccessStream ras) throws IOException
	{
		int low = readShort(ras) & 0xffff;
		// The high short stays signed; the shift puts its sign in bit 31.
		return low | (readShort(ras) << 16);
	}

	public long readLong(RandomAccessStream ras) throws IOException
	{
		// The low int is masked to 32 bits so its sign does not spread over the high word.
		long low = readInt(ras) & 0xffffffffL;
		return low | ((long)readInt(ras) << 32);
	}

	/**
	 * The name's bytes in the encoding; the platform's when the encoding is unknown.
	 */
	protected byte[] encodeName(String name, String encoding)
	{
		// A null name gives null, not an empty array.
		if (name == null)
			return null;
		try
		{
			return encoding == null ? name.getBytes() : name.getBytes(encoding);
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return name.getBytes();
		}
	}
}
