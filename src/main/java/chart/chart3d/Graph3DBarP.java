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
		Number n = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		if (n == null)
			return 0;
		double sum = 0;
		for (int i = 0; i < row; i++)
		{
			Number v = ((Chart1DDataSet)dataset).getOriginValue(i, category);
			if (v != null)
				sum += Math.abs(v.doubleValue());
		}
		return sum == 0 ? 0 : (float)(n.doubleValue() / sum);
	}
}
