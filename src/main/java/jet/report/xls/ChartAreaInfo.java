package jet.report.xls;

/**
 * The frame of a chart part (a FRAME record with its LINEFORMAT and AREAFORMAT): the border type
 * (0 a plain frame, 4 a frame with a shadow), the border line and the fill.
 */
public class ChartAreaInfo
{
	public static final short BORDER_PLAIN = (short)0;
	public static final short BORDER_SHADOW = (short)4;
	/**
	 * A frame starts plain and only gets a shadow through setBorder.
	 */
	short border = BORDER_PLAIN;
	LineFormatInfo borderFormat;
	AreaFormatInfo areaFormat;

	/**
	 * Either format is stored as given; neither is checked here.
	 */
	public ChartAreaInfo(LineFormatInfo borderFormat, AreaFormatInfo areaFormat)
	{
		this.borderFormat = borderFormat;
		this.areaFormat = areaFormat;
	}

	public short getBorder()
	{
		return border;
	}

	public void setBorder(short border)
	{
		this.border = border;
	}

	public LineFormatInfo getBorderFormat()
	{
		return borderFormat;
	}

	public void setBorderFormat(LineFormatInfo borderFormat)
	{
		this.borderFormat = borderFormat;
	}

	public AreaFormatInfo getAreaFormat()
	{
		return areaFormat;
	}
}
