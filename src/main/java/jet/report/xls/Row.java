/*
 * Models one row record, opcode 520, with a 16-byte body of eight shorts: index, first and last
 * column, height, xf index, a zero placeholder, options and extraOptions. Each boolean accessor
 * sets, clears or tests a single bit, while the low three bits of options give the outline level.
 * output and input walk the fields in the same order, so a change to one must be mirrored in the
 * other.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Row extends Biff
{
	public static final int COLLAPSED = 16;
	public static final int DYZERO = 32;
	public static final int UNSYNCED = 64;
	public static final int GHOSTDIRTY = 128;
	public static final int EXASC = 4096;
	public static final int EXDSC = 8192;
	public static final int OUTLEVEL = 7;
	public static final int DEFAULT = -1;
	int rowIndex;
	short firstCol;
	short lastCol;
	short height;
	short xfIndex;
	short options;
	short extraOptions;

	public Row(int rowIndex, short firstCol, short lastCol, short height, short xfIndex, short options, short extraOptions)
	{
		this.length = 16;
		this.rowIndex = rowIndex;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.height = height;
		this.xfIndex = xfIndex;
		this.options = options;
		this.extraOptions = extraOptions;
	}

	/**
	 * Leaves every field zero for input to fill; length is not set here.
	 */
	public Row()
	{
	}

	public final int opcode()
	{
		return 520;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.rowIndex);
		writeShort(ras, this.firstCol);
		writeShort(ras, this.lastCol);
		writeShort(ras, this.height);
		writeShort(ras, this.xfIndex);
		// Placeholder short, always written as zero and skipped by input.
		writeShort(ras, (short)0);
		writeShort(ras, this.options);
		writeShort(ras, this.extraOptions);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.rowIndex = readShort(ras);
		this.firstCol = readShort(ras);
		this.lastCol = readShort(ras);
		this.height = readShort(ras);
		this.xfIndex = readShort(ras);
		readShort(ras);
		this.options = readShort(ras);
		this.extraOptions = readShort(ras);
	}

	public void setCollapsed(boolean collapsed)
	{
		// The mask is the complement of the bit, so only 0x10 changes: options 0x0003 becomes
		// 0x0013 when set and returns to 0x0003 when cleared.
		this.options = (short)(collapsed ? this.options | 0x10 : this.options & 0xFFFFFFEF);
	}

	public boolean getCollapsed()
	{
		return (this.options & 0x10) == 16;
	}

	public void setDyZero(boolean dyZero)
	{
		this.options = (short)(dyZero ? this.options | 0x20 : this.options & 0xFFFFFFDF);
	}

	public boolean getDyZero()
	{
		return (this.options & 0x20) == 32;
	}

	public void setUnsynced(boolean unsynced)
	{
		this.options = (short)(unsynced ? this.options | 0x40 : this.options & 0xFFFFFFBF);
	}

	public boolean getUnsynced()
	{
		return (this.options & 0x40) == 64;
	}

	public void setGhostDirty(boolean ghostDirty)
	{
		this.options = (short)(ghostDirty ? this.options | 0x80 : this.options & 0xFFFFFF7F);
	}

	public boolean getGhostDirty()
	{
		return (this.options & 0x80) == 128;
	}

	public void setExAsc(boolean exAsc)
	{
		// These two flags live in extraOptions, not options.
		this.extraOptions = (short)(exAsc ? this.extraOptions | 0x1000 : this.extraOptions & 0xFFFFEFFF);
	}

	public boolean getExAsc()
	{
		return (this.extraOptions & 0x1000) == 4096;
	}

	public void setExDsc(boolean exDsc)
	{
		this.extraOptions = (short)(exDsc ? this.extraOptions | 0x2000 : this.extraOptions & 0xFFFFDFFF);
	}

	public boolean getExDsc()
	{
		return (this.extraOptions & 0x2000) == 8192;
	}

	public int getOutlineLevel()
	{
		// Range 0 to 7; none of the setters here touch these bits.
		return this.options & 0x7;
	}

	void setHeight(short height)
	{
		this.height = height;
	}
}
