package jet.report.xls;

/**
 * An axis of a chart (AXIS with its TICK and AXISLINEFORMAT records): the axis line, the font of
 * its labels, the tick mark type (0 none, 1 inside, 2 outside, 3 cross), whether the labels show
 * and the number of categories between labels.
 */
public class AxisInfo
{
	LineFormatInfo axisLine;
	FontInfo labelInfo;
	/**
	 * Defaults: outside ticks, a label at every category, labels shown.
	 */
	byte tickType = 2;
	short nTick = 1;
	boolean showLabel = true;

	/**
	 * The axis line and label font stay null until set, so readers must allow null.
	 */
	public AxisInfo()
	{
	}

	public AxisInfo(LineFormatInfo axisLine, FontInfo labelInfo, byte tickType, short nTick,
		boolean showLabel)
	{
		this.axisLine = axisLine;
		this.labelInfo = labelInfo;
		this.tickType = tickType;
		this.nTick = nTick;
		this.showLabel = showLabel;
	}

	public LineFormatInfo getAxisLine()
	{
		return axisLine;
	}

	public void setAxisLine(LineFormatInfo axisLine)
	{
		this.axisLine = axisLine;
	}

	public FontInfo getLabelInfo()
	{
		return labelInfo;
	}

	public void setLabelInfo(FontInfo labelInfo)
	{
		this.labelInfo = labelInfo;
	}

	public byte getTickType()
	{
		return tickType;
	}

	public void setTickType(byte tickType)
	{
		this.tickType = tickType;
	}

	public short getNTick()
	{
		return nTick;
	}

	public void setNTick(short nTick)
	{
		this.nTick = nTick;
	}

	public boolean isShowLabel()
	{
		return showLabel;
	}

	public void setShowLabel(boolean showLabel)
	{
		this.showLabel = showLabel;
	}
}
