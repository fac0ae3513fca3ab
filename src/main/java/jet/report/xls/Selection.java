/*
 * Writes and reads the opcode 29 record: a pane byte, four shorts for the active row, column,
 * reference and reference count, then six reference bytes, 15 bytes in all.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Selection extends Biff
{
	public static final byte BOTTOMRIGHT = 0;
	public static final byte TOPRIGHT = 1;
	public static final byte BOTTOMLEFT = 2;
	public static final byte TOPLEFT = 3;
	/**
	 * TOPLEFT and NOSPLITS share the value 3.
	 */
	public static final byte NOSPLITS = 3;
	byte pane;
	byte[] refs;
	short rowActive;
	short colActive;
	short refActive;
	short refCount;

	public Selection()
	{
	}

	public Selection(byte pane, short rowActive, short colActive, short refActive, short refCount)
	{
		this.length = 15;
		this.pane = pane;
		this.rowActive = rowActive;
		this.colActive = colActive;
		this.refActive = refActive;
		this.refCount = refCount;
		// Six zero bytes, the same count input reads, so the body stays 15 bytes.
		this.refs = new byte[6];
	}

	public final int opcode()
	{
		return 29;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		// The single pane byte goes straight to the stream rather than through a Biff helper.
		ras.writeByte(this.pane);
		writeShort(ras, this.rowActive);
		writeShort(ras, this.colActive);
		writeShort(ras, this.refActive);
		writeShort(ras, this.refCount);
		ras.writeByteArray(this.refs);

		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.pane = ras.readByte();
		this.rowActive = readShort(ras);
		this.colActive = readShort(ras);
		this.refActive = readShort(ras);
		this.refCount = readShort(ras);
		this.refs = ras.readByteArray(6);
	}
}
