package jet.report.xls;

import util.RandomAccessStream;

/**
 * A hyperlink over a range of cells: to a URL, or to a place in the workbook. A link to a page of
 * the report (PAGE) waits until the page's sheet and row are known and is then set to a
 * location.
 */
public class HLink extends Biff
{
	public static final int URL = 1;
	public static final int LOCATION = 4;
	public static final int PAGE = 8;

	static final byte[] STDLINK = {(byte)0xd0, (byte)0xc9, (byte)0xea, 0x79, (byte)0xf9, (byte)0xba, (byte)0xce, 0x11,
		(byte)0x8c, (byte)0x82, 0x00, (byte)0xaa, 0x00, 0x4b, (byte)0xa9, 0x0b};
	static final byte[] URLMONIKER = {(byte)0xe0, (byte)0xc9, (byte)0xea, 0x79, (byte)0xf9, (byte)0xba, (byte)0xce, 0x11,
		(byte)0x8c, (byte)0x82, 0x00, (byte)0xaa, 0x00, 0x4b, (byte)0xa9, 0x0b};

	int type;
	short firstRow;
	short lastRow;
	short firstCol;
	short lastCol;
	/**
	 * The URL, the location (such as sheet2!A10), or for PAGE the page number.
	 */
	String target;
	/**
	 * The text shown in the cell; may be null.
	 */
	String text;

	public HLink(int type, int row, int col, String target, String text)
	{
		this(type, row, col, row, col, target, text);
	}

	public HLink(int type, int firstRow, int firstCol, int lastRow, int lastCol, String target, String text)
	{
		this.type = type;
		// Rows past 32767 are stored negative; getRow masks them back to 0 to 65535.
		this.firstRow = (short)firstRow;
		this.firstCol = (short)firstCol;
		this.lastRow = (short)lastRow;
		this.lastCol = (short)lastCol;
		this.target = target;
		this.text = text;
	}

	public final int opcode()
	{
		return 0x1b8;
	}

	public int getType()
	{
		return type;
	}

	public int getRow()
	{
		return firstRow & 0xffff;
	}

	public int getCol()
	{
		return firstCol & 0xffff;
	}

	public String getTarget()
	{
		return target;
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Points a PAGE link at the place its page was written to.
	 */
	public void setLocation(int sheetIndex, int row)
	{
		type = LOCATION;
		// Turns 0-based values into sheet and cell names: sheetIndex 2, row 10 gives "sheet3!A11".
		target = "sheet" + (sheetIndex + 1) + "!A" + (row + 1);
	}

	public int getLength()
	{
		// Fixed part: 8 bytes of range, 16 of STDLINK, 4 and 4; the target is then counted with
		// its terminator, 2 bytes per character.
		length = 8 + 16 + 4 + 4;
		if (type == URL)
			length += 16 + 4 + (target.length() + 1) * 2;
		else
			length += 4 + (target.length() + 1) * 2;
		return length + 4;
	}

	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		// Recomputed here because setLocation may have changed the type and target since the last
		// getLength.
		getLength();
		super.output(dest);
		writeShort(dest, firstRow);
		writeShort(dest, lastRow);
		writeShort(dest, firstCol);
		writeShort(dest, lastCol);
		dest.write(STDLINK);
		writeInt(dest, 2);
		if (type == URL)
		{
			// a moniker with an absolute target
			writeInt(dest, 0x03);
			dest.write(URLMONIKER);
			writeInt(dest, (target.length() + 1) * 2);
		}
		else
		{
			// a location in this workbook
			writeInt(dest, 0x08);
			// A location's length is counted in characters, a URL's in bytes.
			writeInt(dest, target.length() + 1);
		}
		for (int i = 0; i < target.length(); i++)
			writeShort(dest, target.charAt(i));
		writeShort(dest, 0);
		return length + 4;
	}
}
