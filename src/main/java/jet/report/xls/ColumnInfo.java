package jet.report.xls;

/**
 * A vertical bar (column) chart group: a BAR record without the horizontal flag.
 */
public class ColumnInfo extends BarInfo
{
	public ColumnInfo(short set, boolean threeD, Info3D info3d, short style)
	{
		super(set, threeD, info3d, style);
	}

	public int getChartType()
	{
		// Kind 3 falls to ChartStream's default bar case, which clears the horizontal bit.
		return 3;
	}
}
