/*
 * Record 0x0855 with a payload of 6 opaque bytes, written and read back in order. The array passed
 * to the constructor is stored as is and needs at least 6 bytes; input refills it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown8 extends Biff
{
	public Unknown8()
	{
	}

	public Unknown8(byte[] d)
	{
		data = d;
		length = 6;
	}

	public final int opcode()
	{
		return 0x0855;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		for(int i = 0; i < 6; i++)
		{
			wb.writeByte(data[ i ]);
		}
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		for(int i = 0; i < 6; i++)
		{
			data[ i ] = wb.readByte();
		}
	}

	byte[] data = new byte[6];
}
