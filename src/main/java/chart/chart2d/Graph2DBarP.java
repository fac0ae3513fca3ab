package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * 百分比堆积条形图 <br>
 * 100% stacked bar chart: stacked like Graph2DBarSt, each value taken as its share of the sum of
 * the absolute values of its category, so a full column reaches 1 (100%).
 */
public class Graph2DBarP extends Graph2DBarSt
{
	Graph2DBarP(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer, int No)
	{
		super(ds, paper, layer, No);
	}

	protected float loadValue(int series, int category)
	{
		Number n = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		if (n == null)
			return 0;
		double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(category);
		// For example, the values 3, -1 and 4 sum to 8 in absolute terms, so 3 becomes 0.375 and
		// -1 becomes -0.125. A zero sum gives 0.
		return sum == 0 ? 0 : (float)(n.doubleValue() / sum);
	}
}
