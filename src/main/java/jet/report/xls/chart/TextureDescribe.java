/*
 * Writes a record made of numbered int properties followed by a block holding a fixed 17-byte
 * header, caller bytes and a zero-terminated string of two bytes per char. The three-argument
 * constructor sets the sizes that output writes. output emits the properties, then _output writes
 * the block, and _input reads such a block back into data and text.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class TextureDescribe extends GelFrame
{
	public TextureDescribe(int[] v)
	{
		values = v;
	}

	public TextureDescribe(int[] v, byte[] data, String text)
	{
		values = v;
		this.data = data;
		this.text = new char[text.length()];
		text.getChars(0, this.text.length, this.text, 0);
		dataSize1 = data.length + headerBytes.length;
		// Each property is 6 bytes, the three trailing shorts are 6, _output's two ints are 8, and
		// the text is 2 per char plus a 2-byte terminator; e.g. 3 values, 10 data bytes and "ab"
		// give dataSize1 27 and dataSize 65.
		dataSize = v.length * 6 + 6 + 8 + dataSize1 + (this.text.length + 1) * 2;
		length = dataSize + 8;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		writeShort(wb, (short) opcode());
		writeShort(wb, (short) 0x2020);
		writeShort(wb, (short) 0x01e3);
		writeShort(wb, (short) (-0xff5));
		writeInt(wb, dataSize);
		int i;
		for(i = 0; i < values.length; i++)
		{
			if( i == 6 || i == 7 || i == 23 )
			{
				writeShort(wb, (short) (0xc180 + i));
			}
			else
			{
				writeShort(wb, (short) (0x180 + i));
			}
			writeInt(wb, values[ i ]);
		}
		writeShort(wb, (short) 0x1bf);
		writeShort(wb, (short) 0x1c);
		writeShort(wb, (short) 0x1f);
		// Total is length plus 4; the bytes _output writes are already counted in length.
		_output(wb);
		return length + 4;
	}

	int _output(RandomAccessStream wb) throws IOException
	{
		writeInt(wb, 0xf01d46a0);
		writeInt(wb, dataSize1);
		wb.writeByteArray(headerBytes);
		wb.writeByteArray(data);
		// Each char goes low byte first, and the last two bytes stay zero as the terminator.
		byte[] buf = new byte[(text.length * 2) + 2];
		int j = 0;
		int i;
		for(i = 0; i < text.length; i++)
		{
			buf[ j++ ] = (byte) text[ i ];
			buf[ j++ ] = (byte) (text[ i ] >> 8);
		}
		wb.writeByteArray(buf);
		return 4 + 4 + headerBytes.length + data.length + buf.length;
	}

	void _input(RandomAccessStream wb) throws IOException
	{
		int i = readInt(wb);
		dataSize1 = readInt(wb);
		// Needs dataSize already set; these 17 header bytes are read and discarded.
		byte[] buf = wb.readByteArray(17);
		data = wb.readByteArray(dataSize1 - 17);
		buf = wb.readByteArray(dataSize - dataSize1 - 188);
		int j = 0;
		for(i = 0; i < buf.length / 2; i++)
		{
			text[ j ] = (char) (buf[ i * 2 ] & 0xff);
			text[ j++ ] += (((char) buf[ i * 2 + 1 ]) & 0xff) << 8;
		}
	}

	int dataSize1;
	byte[] data;
	char[] text;
	byte[] headerBytes = new byte[] { (byte) 8, (byte) 0x6c, (byte) 0x62,
			(byte) 0x73, (byte) 0xdf, (byte) 0x70,
			(byte) 0xb0, (byte) 0xc5, (byte) 0x92,
			(byte) 0xfd, (byte) 0xb1, (byte) 0xac,
			(byte) 0xfb, (byte) 0x5b, (byte) 0x66,
			(byte) 0xed, (byte) 0xff };
}
