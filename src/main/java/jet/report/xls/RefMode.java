/*
 * Writes and reads the record with opcode 15, whose 2-byte body is one mode short: USE_A1_MODE (1)
 * or USE_R1C1_MODE (0).
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefMode extends Biff
{
	short mode;
	public static final short USE_A1_MODE = 1;
	public static final short USE_R1C1_MODE = 0;

	public RefMode()
	{
		this.length = 2;
	}

	public final int opcode()
	{
		return 15;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.mode);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		// Fills only mode; length comes from the constructor.
		this.mode = readShort(ras);
	}
}
