package jet.report.xls;

/**
 * A column chart group combined with an area chart group on a second axis; the style holds the
 * BAR flags of the columns.
 */
public class Bar_AreaInfo extends ColumnInfo
{
	ChartLabelInfo y1AxisName;

	public Bar_AreaInfo(short set, short style)
	{
		// Always 2-D with no 3-D settings; only the set and the column style are taken.
		super(set, false, null, style);
	}

	public int getChartType()
	{
		return 17;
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
