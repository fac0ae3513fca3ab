package jet.report.xls;

/**
 * Describes a chart marker's shape type, size, fore and back colors, and a flags short. Colors
 * given through the full constructor or the color setters are passed to the GlobalWorksheet
 * argument. Each flag accessor pair sets or clears one bit of flags.
 */
public class MarkerFormatInfo
{
	public static final short NONE = (short)0;
	public static final short SQUARE = (short)1;
	public static final short DIAMOND = (short)2;
	public static final short TRIANGLE = (short)3;
	public static final short X = (short)4;
	public static final short STAR = (short)5;
	public static final short DOWJONES = (short)6;
	public static final short DEVIATION = (short)7;
	public static final short CIRCLE = (short)8;
	public static final short PLUSSIGN = (short)9;
	public static final short AUTOCOLOR = (short)0x0001;
	/**
	 * NOBACK and NOFORE are bits separate from AUTOCOLOR, so flags 0x31 has all three set.
	 */
	public static final short NOBACK = (short)0x0010;
	public static final short NOFORE = (short)0x0020;
	int foreColor;
	int backColor;
	int size;
	short type;
	short flags;

	/**
	 * Leaves every field at zero, so type equals NONE and no color is registered.
	 */
	public MarkerFormatInfo()
	{
	}

	public MarkerFormatInfo(int foreColor, int backColor, short type,
		short flags, int size, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.type = type;
		this.flags = flags;
		// gs must be non-null; both colors are registered before size is stored.
		gs.addColor(foreColor);
		gs.addColor(backColor);
		this.size = size;
	}

	/**
	 * The byte is widened to short and keeps its sign, so (byte)0xff is stored as -1.
	 */
	public void setType(byte type)
	{
		this.type = (short)type;
	}

	public short getType()
	{
		return type;
	}

	public void setBackColor(int backColor, GlobalWorksheet gs)
	{
		this.backColor = backColor;
		gs.addColor(backColor);
		if(this.backColor != -1)
			gs.addColor(this.backColor);
	}

	public int getBackColor()
	{
		return backColor;
	}

	public void setForeColor(int foreColor, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		gs.addColor(foreColor);
		if(this.foreColor != -1)
			gs.addColor(this.foreColor);
	}

	public int getForeColor()
	{
		return foreColor;
	}

	public boolean isAutoColor()
	{
		return (flags & AUTOCOLOR) == AUTOCOLOR;
	}

	public void setAutoColor(boolean autoColor)
	{
		flags = (short)(autoColor ? flags | AUTOCOLOR :
			(flags & ~AUTOCOLOR));
	}

	public boolean isNoback()
	{
		return (flags & NOBACK) == NOBACK;
	}

	public void setNoback(boolean noback)
	{
		flags = (short)(noback ? flags | NOBACK :
			(flags & ~NOBACK));
	}

	public boolean isNofore()
	{
		return (flags & NOFORE) == NOFORE;
	}

	public void setNofore(boolean nofore)
	{
		flags = (short)(nofore ? flags | NOFORE :
			(flags & ~NOFORE));
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}
}
