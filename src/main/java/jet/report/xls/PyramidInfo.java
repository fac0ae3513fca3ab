/*
 * A BarExtendInfo variant whose only change is that it reports chart type 12.
 */
package jet.report.xls;

public class PyramidInfo extends BarExtendInfo
{
	public PyramidInfo(short fillStyle, short chartFormat)
	{
		super(fillStyle, chartFormat);
	}

	public int getChartType()
	{
		return 12;
	}
}
