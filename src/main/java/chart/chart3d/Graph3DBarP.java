package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * The 3D 100% stacked bar chart: stacked like Graph3DBarSt, each value taken as its share of the
 * sum of the absolute values of its category, so a full bar reaches 1 (100%).
 */
public class Graph3DBarP extends Graph3DBarSt
{
	Graph3DBarP(ChartDataSet chartDataSet, Chart3DPaper paper)
	{
		super(chartDataSet, paper);
	}

	protected float stackValue(int series, int category)
	{
		// A null item stacks as 0.
		Number n = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		if (n == null)
			return 0;
		double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(category);
		// Values 3, -2, 5 sum to 10 and give 0.3, -0.2, 0.5; a zero sum gives 0.
		return sum == 0 ? 0 : (float)(n.doubleValue() / sum);
	}
}
