package jet.report.xls;

/**
 * A LineInfo variant that reports chart type 0x10. It is always built unstacked and without 3-D
 * data, and it adds a second marker style, a line style and two axis name labels.
 */
public class Line_LineInfo extends LineInfo
{

	/**
	 * Starts at 2, the same as the inherited markStyle default.
	 */
	short markStyle2 = (short)2;
	short lineStyle = (short)0;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;

	public Line_LineInfo(short type, short groups)
	{
		// Passing false for stacked means the inherited style takes the groups value.
		super(type, false, null, groups);
	}

	public int getChartType()
	{
		return 0x10;
	}

	public ChartLabelInfo getX1AxisName()
	{
		return x1AxisName;
	}

	public void setX1AxisName(ChartLabelInfo x1AxisName)
	{
		this.x1AxisName = x1AxisName;
	}

	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}

	public void setY1AxisName(ChartLabelInfo y1AxisName)
	{
		this.y1AxisName = y1AxisName;
	}

	public short getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(short lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public short getMarkStyle2()
	{
		return markStyle2;
	}

	public void setMarkStyle2(short markStyle2)
	{
		this.markStyle2 = markStyle2;
	}
}
