/*
 * Record 0x0857 carrying 16 opaque bytes that output writes and input reads byte by byte. The
 * constructor keeps the given array itself, which must hold at least 16 bytes; input overwrites
 * its contents.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown9 extends Biff
{
	public Unknown9()
	{
	}

	public Unknown9(byte[] d)
	{
		data = d;
		length = 16;
	}

	public final int opcode()
	{
		return 0x0857;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		for(int i = 0; i < 16; i++)
		{
			wb.writeByte(data[ i ]);
		}
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		for(int i = 0; i < 16; i++)
		{
			data[ i ] = wb.readByte();
		}
	}

	byte[] data = new byte[16];
}
