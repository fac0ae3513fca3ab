/*
 * Record 0x0850 carrying 12 opaque bytes that output and input copy in order. The constructor
 * keeps the given array itself, which needs at least 12 bytes, and input overwrites its contents.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown2 extends Biff
{
	public Unknown2()
	{
	}

	public Unknown2(byte[] d)
	{
		data = d;
		length = 12;
	}

	public final int opcode()
	{
		return 0x0850;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		for(int i = 0; i < 12; i++)
		{
			wb.writeByte(data[ i ]);
		}
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		for(int i = 0; i < 12; i++)
		{
			data[ i ] = wb.readByte();
		}
	}

	byte[] data = new byte[12];
}
