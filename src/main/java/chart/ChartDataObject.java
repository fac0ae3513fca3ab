package chart;

import chart.data.ChartDataSet;

/**
 * A chart object drawn from a data set (a graph of the 2-D or 3-D paper). searchSeries finds the
 * series under a point of the paper, -1 when none is.
 */
public abstract class ChartDataObject extends ChartObject
{
	/** {series, category} of the item the last search hit, null after a miss. */
	protected int[] drilldown;

	public abstract ChartDataSet getChartDataSet();

	public int[] getDrilldown()
	{
		// This returns the field itself, not a copy.
		return drilldown;
	}

	public abstract int searchSeries(int x, int y);
}
