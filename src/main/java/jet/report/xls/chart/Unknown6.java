/*
 * Record 0x0851 wrapping another record: output writes the int recordOpcode, then the wrapped
 * record writes itself, so length is 4 above the wrapped record's length. input skips an int,
 * picks one of six record types from a short opcode, skips another short and lets that record read
 * the rest.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown6 extends Biff
{
	public Unknown6()
	{
	}

	public Unknown6(Biff r)
	{
		record = r;
		length = r.getLength() + 4;
	}

	public final int opcode()
	{
		return 0x0851;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		writeInt(wb, recordOpcode);
		record.output(wb);
		return record.getLength() + 8;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		readInt(wb);
		switch(readShort(wb))
		{
		case 0x1025:
			record = new Text();
			break;
		case 0x1027:
			record = new ObjectLink();
			break;
		case 0x1033:
			record = new Begin();
			break;
		case 0x1034:
			record = new End();
			break;
		case 0x104f:
			record = new Pos();
			break;
		case 0x1051:
			record = new Ai();
			break;
		}
		readShort(wb);
		record.input(wb);
	}

	int recordOpcode = 0x851;
	Biff record;
}
