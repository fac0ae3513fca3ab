package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A 128-byte entry of the OLE2 compound file's directory: the name in UTF-16, its type and
 * colour, the sibling and child entries, the first sector and the size of its stream.
 */
public class DirectoryProperty
{
	static final int SIZE = 128;

	byte[] data = new byte[SIZE];

	DirectoryProperty(String name)
	{
		// Names are cut to 31 characters so the closing zero still fits the 64-byte field: 31 * 2
		// + 2 = 64.
		int n = Math.min(name.length(), 31);
		for (int i = 0; i < n; i++)
			setField(i * 2, name.charAt(i), 2);
		// the length counts the closing zero character, in bytes
		setField(64, (n + 1) * 2, 2);
		// a stream in a red-black tree of one colour, with no siblings nor child
		setField(66, 2, 1);
		setField(67, 1, 1);
		setField(68, -1, 4);
		setField(72, -1, 4);
		setField(76, -1, 4);
	}

	/**
	 * Puts value at offset as a little-endian number of size bytes.
	 */
	void setField(int offset, int value, int size)
	{
		for (int i = 0; i < size; i++)
			data[offset + i] = (byte)(value >> (8 * i));
	}

	void output(OutputStream out) throws IOException
	{
		out.write(data);
	}
}
