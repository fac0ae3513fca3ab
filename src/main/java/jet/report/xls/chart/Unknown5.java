/*
 * Record 0x0856 with a payload of 10 opaque bytes, copied byte by byte by output and input. The
 * array given to the constructor is stored directly and must hold at least 10 bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown5 extends Biff
{
	public Unknown5()
	{
	}

	public Unknown5(byte[] d)
	{
		data = d;
		length = 10;
	}

	public final int opcode()
	{
		return 0x0856;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		for(int i = 0; i < 10; i++)
		{
			wb.writeByte(data[ i ]);
		}
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		for(int i = 0; i < 10; i++)
		{
			data[ i ] = wb.readByte();
		}
	}

	byte[] data = new byte[10];
}
