package jet.report.xls;

/**
 * Describes a chart line's pattern, weight, format flags and color. Every color given through the
 * constructor or setLineColor is also passed to the GlobalWorksheet argument's addColor, so that
 * argument must be non-null.
 */
public class LineFormatInfo
{
	public static final short AUTOFORMAT = (short)0x0001;
	public static final short DRAWTICK = (short)0x0004;
	public static final short PATTERN_SOLID = (short)0x0000;
	public static final short PATTERN_DASH = (short)0x0001;
	public static final short PATTERN_DOT = (short)0x0002;
	public static final short PATTERN_DASH_DOT = (short)0x0003;
	public static final short PATTERN_DASHDOT_DOT = (short)0x0004;
	public static final short PATTERN_NONE = (short)0x0005;
	public static final short PATTERN_DARKGRAYPATTERN = (short)0x0006;
	public static final short PATTERN_MEDIUMGRAYPATTERN = (short)0x0007;

	public static final short PATTERN_LIGHTGRAYPATTERN = (short)0x0008;
	/**
	 * 0xffff cast to short is -1, so the hairline weight sorts below WEIGHT_NARROW, which is 0.
	 */
	public static final short WEIGHT_HAIRLINE = (short)0xffff;
	public static final short WEIGHT_NARROW = (short)0x0000;
	public static final short WEIGHT_MEDIUM = (short)0x0001;
	public static final short WEIGHT_WIDE = (short)0x0002;
	short pattern;
	short weight;
	short formatFlags;
	int lineColor;

	public LineFormatInfo()
	{
		// The default pattern 5 equals PATTERN_NONE; weight, flags and color stay 0, and no color
		// is registered because no GlobalWorksheet is given here.
		this.pattern = (short)5;
	}

	public LineFormatInfo(int lineColor, short pattern, short weight,
		short formatFlags, GlobalWorksheet gs)
	{
		this.lineColor = lineColor;
		this.pattern = pattern;
		this.weight = weight;
		this.formatFlags = formatFlags;
		gs.addColor(lineColor);
	}

	public void setPattern(short pattern)
	{
		this.pattern = pattern;
	}

	public short getPattern()
	{
		return pattern;
	}

	public void setWeight(short weight)
	{
		this.weight = weight;
	}

	public short getWeight()
	{
		return weight;
	}

	/**
	 * formatFlags has no setter, so this and isDrawTick reflect only the constructor's argument;
	 * for example, 0x0005 makes both true.
	 */
	public boolean isAutoFormat()
	{
		return (formatFlags & AUTOFORMAT) == AUTOFORMAT;
	}

	public boolean isDrawTick()
	{
		return (formatFlags & DRAWTICK) == DRAWTICK;
	}

	public void setLineColor(int color, GlobalWorksheet gs)
	{
		this.lineColor = color;
		gs.addColor(color);
	}

	public int getLineColor()
	{
		return lineColor;
	}
}
