package jet.report.xls;

/**
 * A column chart group combined with a line chart group on a second axis. The style holds the
 * BAR flags of the columns, lineStyle the LINE flags (0x1 stacked, 0x2 100%) of the lines. The
 * first half of the series are columns, the rest lines; when the data came with the lines first
 * (needConvert), convert() moves the line half behind the column half.
 */
public class Bar_LineInfo extends ColumnInfo
{
	/**
	 * The lines default to unstacked.
	 */
	short lineStyle = (short)0;
	short markStyle = (short)2;
	boolean needConvert;
	ChartLabelInfo y1AxisName;

	public Bar_LineInfo(short set, short style)
	{
		this(set, style, false);
	}

	public Bar_LineInfo(short set, short style, boolean needConvert)
	{
		super(set, false, null, style);
		this.needConvert = needConvert;
	}

	public int getChartType()
	{
		return 15;
	}

	public boolean needConvert()
	{
		return needConvert;
	}

	/**
	 * With the lines first, moves the first ceil(n / 2) series (the lines) behind the others.
	 */
	public void convert()
	{
		if (!needConvert)
			return;
		int size = series.size();
		// Example: 5 series give half 3, so series 0 to 2 move behind series 3 and 4.
		int half = size / 2 + size % 2;
		for (int i = 0; i < half; i++)
		{
			// Moving one series at a time keeps both halves in their order.
			Object first = series.elementAt(0);
			series.removeElementAt(0);
			series.addElement(first);
		}
	}

	public short getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(short lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short markStyle)
	{
		this.markStyle = markStyle;
	}

	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}

	public void setY1AxisName(ChartLabelInfo y1AxisName)
	{
		this.y1AxisName = y1AxisName;
	}
}
