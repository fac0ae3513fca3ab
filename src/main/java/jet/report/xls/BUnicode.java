package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

import util.RandomAccessStream;

/**
 * A BIFF8 unicode string: its character count (two bytes, or one for the chart records), an
 * option byte and the characters, one byte each when compressed, else two. In the shared string
 * table a string may be split over a CONTINUE record; split works out where.
 */
public class BUnicode
{
	static final int CONTINUE = 0x3c;

	String text;
	boolean byteCount;
	boolean compressed = true;

	/**
	 * While set, output hands full buffers of the stream on to it.
	 */
	OutputStream outputStream;

	/**
	 * Set by split: the string's head stays in the record it starts in.
	 */
	boolean continued;
	/**
	 * 1: the whole string moves to the continuation; 2: its characters are cut in two.
	 */
	int splitMode;
	/**
	 * Bytes after the count that stay in the first record, and bytes that go to the continuation.
	 */
	int[] sizes;
	/**
	 * Body length of the continuation record this string opens.
	 */
	int continueLength;

	public BUnicode(String text)
	{
		this(text, false);
	}

	public BUnicode(boolean byteCount)
	{
		this("", byteCount);
	}

	public BUnicode(String text, boolean byteCount)
	{
		// A null text is kept as an empty string, so every method can use text.
		this.text = text == null ? "" : text;
		this.byteCount = byteCount;
		setHighByte(false);
	}

	/**
	 * Two bytes a character when set; characters above 0xff always take two.
	 */
	public void setHighByte(boolean highByte)
	{
		compressed = !highByte;
		// Stops at the first character above 0xff; such a string is written two bytes a character.
		for (int i = 0; compressed && i < text.length(); i++)
			if (text.charAt(i) > 0xff)
				compressed = false;
	}

	int charSize()
	{
		return compressed ? 1 : 2;
	}

	int headSize()
	{
		// The count field plus the option byte: 3 bytes, or 2 with a one-byte count.
		return (byteCount ? 1 : 2) + 1;
	}

	public int getLength()
	{
		// Example: "abc" compressed with a two-byte count is 3 + 3 = 6 bytes.
		return headSize() + text.length() * charSize();
	}

	/**
	 * Splits this string where its record is full. used is what the record holds so far, its
	 * header included; room is how many bytes of this string still fit. prev is the string that
	 * opened the continuation now full, whose length is settled here. Returns the string's size
	 * with the continuation it opens.
	 */
	int split(BUnicode prev, int used, int room)
	{
		int count = getLength();
		// Characters that fit after the head. Example: room 10, head 3, two-byte characters: 3
		// characters.
		int firstChars = (room - headSize()) / charSize();
		sizes = new int[2];
		// No character fits, so the whole string, head included, goes to the continuation.
		if (firstChars <= 0)
		{
			continued = false;
			splitMode = 1;
			sizes[0] = count - 2;
			sizes[1] = count;
		}
		else
		{
			continued = true;
			splitMode = 2;
			// The head less its two count bytes, plus the characters that fit.
			sizes[0] = headSize() - 2 + firstChars * charSize();
			// The continuation starts with the option byte again, then the remaining characters.
			sizes[1] = 1 + (text.length() - firstChars) * charSize();
		}
		if (prev != null)
			prev.continueLength = used - 4 + (continued ? sizes[0] + 2 : 0);
		continueLength = splitMode == 1 ? count : sizes[1];
		// A cut string costs one more byte for the option byte repeated in the continuation.
		return count + 4 + (splitMode == 2 ? 1 : 0);
	}

	/**
	 * Writes the string with the biff's byte order; returns the bytes written.
	 */
	public int output(RandomAccessStream ras, Biff biff) throws IOException
	{
		int written = 0;
		// A string moved whole writes the continuation header first, then itself unsplit; sizes is
		// cleared so the second call takes the plain path.
		if (sizes != null && splitMode == 1)
		{
			written += writeContinue(ras, biff);
			sizes = null;
			written += output(ras, biff);
			return written;
		}
		if (byteCount)
			ras.writeByte((byte)text.length());
		else
			biff.writeShort(ras, text.length());
		ras.writeByte((byte)(compressed ? 0 : 1));
		written += headSize();
		int cut = text.length();
		// The first character that goes past the record; text.length() means no cut.
		if (sizes != null)
			cut = (sizes[0] - (headSize() - 2)) / charSize();
		for (int i = 0; i < text.length(); i++)
		{
			if (i == cut)
			{
				written += writeContinue(ras, biff);
				ras.writeByte((byte)(compressed ? 0 : 1));
				written++;
			}
			if (compressed)
				ras.writeByte((byte)text.charAt(i));
			else
				biff.writeShort(ras, text.charAt(i));
			written += charSize();
		}
		flush(ras);
		return written;
	}

	private int writeContinue(RandomAccessStream ras, Biff biff) throws IOException
	{
		biff.writeShort(ras, CONTINUE);
		biff.writeShort(ras, continueLength);
		return 4;
	}

	private void flush(RandomAccessStream ras) throws IOException
	{
		// Once more than 8192 bytes are buffered, they go to the output stream and the buffer
		// starts again at 0.
		if (outputStream != null && ras.getPointer() > 8192)
		{
			ras.write(ras.getPointer(), outputStream);
			ras.seek(0);
		}
	}

	public void input(RandomAccessStream ras, Biff biff) throws IOException
	{
		// The masks keep counts above 127 or 32767 positive.
		int count = byteCount ? ras.readByte() & 0xff : biff.readShort(ras) & 0xffff;
		compressed = (ras.readByte() & 1) == 0;
		StringBuffer sb = new StringBuffer(count);
		for (int i = 0; i < count; i++)
			sb.append(compressed ? (char)(ras.readByte() & 0xff) : (char)biff.readShort(ras));
		text = sb.toString();
	}

	public String toString()
	{
		return text;
	}
}
