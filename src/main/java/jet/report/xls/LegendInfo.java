package jet.report.xls;

/**
 * Describes a chart legend as a box given by x, y, width and height, a placement byte, a flags
 * short, a ChartAreaInfo and a FontInfo. Each flag accessor pair tests or changes a single bit of
 * flags and leaves the rest as they were.
 */
public class LegendInfo
{
	/**
	 * These are the placement values stored in type; no constant here is named for 5 or 6.
	 */
	public static final byte BOTTOM = (byte)0x0000;
	public static final byte CORNER = (byte)0x0001;
	public static final byte TOP = (byte)0x0002;
	public static final byte RIGHT = (byte)0x0003;
	public static final byte LEFT = (byte)0x0004;
	public static final byte NODOCK = (byte)0x0007;

	/**
	 * Each mask is a single bit, so masks can be combined; for example, AUTOPOSITION | VERT is
	 * 0x11.
	 */
	public static final short AUTOPOSITION = (short)0x0001;
	public static final short AUTOSERIES = (short)0x0002;
	public static final short AUTOPOSX = (short)0x0004;
	public static final short AUTOPOSY = (short)0x0008;
	public static final short VERT = (short)0x0010;

	int x;
	int y;
	int width;
	int height;
	byte type;
	short flags;
	ChartAreaInfo legendArea;
	FontInfo fontInfo;

	/**
	 * Leaves every number at zero, so type equals BOTTOM and no flag is set; legendArea and
	 * fontInfo stay null until their setters run.
	 */
	public LegendInfo()
	{
	}

	public LegendInfo(int x, int y, int width, int height, byte type,
		short flags)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.type = type;
		this.flags = flags;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getX()
	{
		return x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getY()
	{
		return y;
	}

	public void setWidth(int w)
	{
		this.width = w;
	}

	public int getWidth()
	{
		return width;
	}

	public void setHeight(int h)
	{
		this.height = h;
	}

	public int getHeight()
	{
		return height;
	}

	public void setType(byte m)
	{
		this.type = m;
	}

	public byte getType()
	{
		return type;
	}

	public void setLegendArea(ChartAreaInfo legendArea)
	{
		this.legendArea = legendArea;
	}

	public ChartAreaInfo getLegendArea()
	{
		return legendArea;
	}

	public boolean isAutoPosition()
	{
		return (flags & AUTOPOSITION) == AUTOPOSITION;
	}

	public void setAutoPosition(boolean position)
	{
		// Changes only the AUTOPOSITION bit: with flags at 0x0A, true gives 0x0B and false leaves
		// 0x0A.
		flags = (short)(position ? flags | AUTOPOSITION :
			(flags & ~AUTOPOSITION));
	}

	public boolean isAutoSeries()
	{
		return (flags & AUTOSERIES) == AUTOSERIES;
	}

	public void setAutoSeries(boolean series)
	{
		flags = (short)(series ? flags | AUTOSERIES :
			(flags & ~AUTOSERIES));
	}

	public boolean isAutoPosX()
	{
		return (flags & AUTOPOSX) == AUTOPOSX;
	}

	public void setAutoPosX(boolean posX)
	{
		flags = (short)(posX ? flags | AUTOPOSX :
			(flags & ~AUTOPOSX));
	}

	public boolean isAutoPosY()
	{
		return (flags & AUTOPOSY) == AUTOPOSY;
	}

	public void setAutoPosY(boolean posY)
	{
		flags = (short)(posY ? flags | AUTOPOSY :
			(flags & ~AUTOPOSY));
	}

	public boolean isVert()
	{
		return (flags & VERT) == VERT;
	}

	public void setVert(boolean vert)
	{
		flags = (short)(vert ? flags | VERT :
			(flags & ~VERT));
	}

	public void setFontInfo(FontInfo font)
	{
		fontInfo = font;
	}

	public FontInfo getFontInfo()
	{
		return fontInfo;
	}
}
