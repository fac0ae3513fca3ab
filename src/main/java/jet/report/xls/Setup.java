/*
 * Holds page-setup settings for the opcode 161 record: paper size, scale, starting page, fit width
 * and height, a flag short, horizontal and vertical resolution, header and footer margins and copy
 * count. output and input move the same fields in the same order, with the two margins as raw
 * 64-bit double patterns between vRes and copies. The flag constants name the bits that the
 * boolean setters and getters change in flags.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Setup extends Biff
{
	public static final int LEFTTORIGHT = 1;
	public static final int LANDSCAPE = 2;
	public static final int NOPLS = 4;
	public static final int NOCOLOR = 8;
	public static final int DRAFT = 16;
	public static final int NOTES = 32;
	public static final int NOORIENT = 64;
	public static final int USEPAGE = 128;
	short paperSize;
	short scale;
	short pageStart;
	short fitWidth;
	short fitHeight;
	short flags;
	short hRes;
	short vRes;
	short copies;
	/**
	 * Stored as doubles, and output keeps their exact bits.
	 */
	double headerMargin;
	double footerMargin;

	/**
	 * Leaves length at 0, and input fills the fields without setting it.
	 */
	public Setup()
	{
	}

	public Setup(short paperSize, short scale, short pageStart, short fitWidth, short fitHeight, short flags, short hRes, short vRes, double headerMargin, double footerMargin, short copies)
	{
		// 34 bytes: nine shorts (18) plus two 8-byte doubles (16).
		this.length = 34;
		this.paperSize = paperSize;
		this.scale = scale;
		this.pageStart = pageStart;
		this.fitWidth = fitWidth;
		this.fitHeight = fitHeight;
		this.flags = flags;
		this.hRes = hRes;
		this.vRes = vRes;
		this.headerMargin = headerMargin;
		this.footerMargin = footerMargin;
		this.copies = copies;
	}

	public final int opcode()
	{
		return 161;
	}

	public int output(RandomAccessStream ras) throws IOException
	{
		super.output(ras);
		writeShort(ras, this.paperSize);
		writeShort(ras, this.scale);
		writeShort(ras, this.pageStart);
		writeShort(ras, this.fitWidth);
		writeShort(ras, this.fitHeight);
		writeShort(ras, this.flags);
		writeShort(ras, this.hRes);
		writeShort(ras, this.vRes);
		// doubleToLongBits gives the IEEE 754 bit pattern, which writeLong puts out. input undoes
		// it with longBitsToDouble, so a value such as 0.5 comes back unchanged.
		writeLong(ras, Double.doubleToLongBits(this.headerMargin));
		writeLong(ras, Double.doubleToLongBits(this.footerMargin));
		// copies comes after the margins even though its field is declared with the other shorts.
		writeShort(ras, this.copies);
		return this.length + 4;
	}

	public void input(RandomAccessStream ras) throws IOException
	{
		this.paperSize = readShort(ras);
		this.scale = readShort(ras);
		this.pageStart = readShort(ras);
		this.fitWidth = readShort(ras);
		this.fitHeight = readShort(ras);
		this.flags = readShort(ras);
		this.hRes = readShort(ras);
		this.vRes = readShort(ras);
		this.headerMargin = Double.longBitsToDouble(readLong(ras));
		this.footerMargin = Double.longBitsToDouble(readLong(ras));
		this.copies = readShort(ras);
	}

	/**
	 * Each setter sets or clears one bit of flags and leaves the others unchanged. Bit 0x2 marks a
	 * portrait page, as Worksheet writes it, so setLandscape(true) clears it.
	 */
	public void setLeftToRight(boolean ltr)
	{
		this.flags = (short)(ltr ? this.flags | 0x1 : this.flags & 0xFFFFFFFE);
	}

	public void setLandscape(boolean land)
	{
		// Example: flags 0x0003 become 0x0001 for true and stay 0x0003 for false, leaving bit 0x1
		// alone.
		this.flags = (short)(land ? this.flags & 0xFFFFFFFD : this.flags | 0x2);
	}

	public void setNoPls(boolean pls)
	{
		// Here true sets bit 0x4, matching NOPLS; the setters below follow the same pattern with
		// their own bits.
		this.flags = (short)(pls ? this.flags | 0x4 : this.flags & 0xFFFFFFFB);
	}

	public void setNoColor(boolean color)
	{
		this.flags = (short)(color ? this.flags | 0x8 : this.flags & 0xFFFFFFF7);
	}

	public void setDraft(boolean draft)
	{
		this.flags = (short)(draft ? this.flags | 0x10 : this.flags & 0xFFFFFFEF);
	}

	public void setNotes(boolean notes)
	{
		this.flags = (short)(notes ? this.flags | 0x20 : this.flags & 0xFFFFFFDF);
	}

	public void setNoOrient(boolean orient)
	{
		this.flags = (short)(orient ? this.flags | 0x40 : this.flags & 0xFFFFFFBF);
	}

	public void setUsePage(boolean usePage)
	{
		this.flags = (short)(usePage ? this.flags | 0x80 : this.flags & 0xFFFFFF7F);
	}

	/**
	 * Getters test the same bits the setters use.
	 */
	public boolean getLeftToRight()
	{
		return (this.flags & 0x1) == 1;
	}

	/**
	 * Returns true when bit 0x2 is clear, as setLandscape(true) makes it.
	 */
	public boolean getLandscape()
	{
		// Example: flags 0 give true, and flags 2 give false.
		return (this.flags & 0x2) != 2;
	}

	public boolean getNoPls()
	{
		return (this.flags & 0x4) == 4;
	}

	public boolean getNoColor()
	{
		return (this.flags & 0x8) == 8;
	}

	public boolean getDraft()
	{
		return (this.flags & 0x10) == 16;
	}

	public boolean getNotes()
	{
		return (this.flags & 0x20) == 32;
	}

	public boolean getNoOrient()
	{
		return (this.flags & 0x40) == 64;
	}

	public boolean getUsePage()
	{
		return (this.flags & 0x80) == 128;
	}
}
