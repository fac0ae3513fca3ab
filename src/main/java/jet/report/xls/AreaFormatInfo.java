package jet.report.xls;

/**
 * The fill of a chart area (an AREAFORMAT record): fore and back RGB colours, the fill pattern
 * (0 none, 1 solid, else a hatch), the format flags, and, when set, a pattern or gradient fill
 * drawn instead (the GELFRAME of the area).
 */
public class AreaFormatInfo
{
	public static final short AUTOFORMAT = (short)0x0001;
	public static final short PATTERN_NONE = (short)0x0000;
	public static final short PATTERN_SOLID = (short)0x0001;
	int foreColor;
	int backColor;
	short pattern;
	short formatFlags;
	PatternInfo patternInfo;
	GradientInfo gradientInfo;

	public AreaFormatInfo()
	{
		// No fill until a colour or pattern is set.
		this.pattern = PATTERN_NONE;
	}

	public AreaFormatInfo(int foreColor, int backColor, short pattern,
		short formatFlags, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.pattern = pattern;
		this.formatFlags = formatFlags;
		// Both colours go into the workbook palette, so gs must not be null.
		gs.addColor(foreColor);
		gs.addColor(backColor);
	}

	public int getForeColor()
	{
		return foreColor;
	}

	/**
	 * A fore colour set here fills the area solid.
	 */
	public void setForeColor(int foreColor, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		this.pattern = PATTERN_SOLID;
		gs.addColor(foreColor);
	}

	public int getBackColor()
	{
		return backColor;
	}

	public short getPattern()
	{
		return pattern;
	}

	/**
	 * Changing the pattern leaves the colours as they are.
	 */
	public void setPattern(short pattern)
	{
		this.pattern = pattern;
	}

	public short getFormatFlags()
	{
		return formatFlags;
	}

	public boolean isAutoFormat()
	{
		// True only when the AUTOFORMAT bit is set; other flag bits are ignored.
		return (formatFlags & AUTOFORMAT) == AUTOFORMAT;
	}

	public PatternInfo getPatternInfo()
	{
		return patternInfo;
	}

	/**
	 * A pattern fill takes its colours as the area's fore and back colours.
	 */
	public void setPatternInfo(PatternInfo patternInfo)
	{
		// A null fill keeps the current colours. The fill's colours are not added to the workbook
		// palette here.
		this.patternInfo = patternInfo;
		if (patternInfo != null)
		{
			this.foreColor = patternInfo.getForeColor();
			this.backColor = patternInfo.getBackColor();
		}
	}

	public GradientInfo getGradientInfo()
	{
		return gradientInfo;
	}

	public void setGradientInfo(GradientInfo gradientInfo)
	{
		// As with setPatternInfo, the gradient's colours replace the area's; a null gradient
		// leaves them.
		this.gradientInfo = gradientInfo;
		if (gradientInfo != null)
		{
			this.foreColor = gradientInfo.getForeColor();
			this.backColor = gradientInfo.getBackColor();
		}
	}
}
