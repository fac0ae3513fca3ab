package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Color;

/**
 * The 3D stacked bar chart: one bar a category, the series stacked on it, positive values up
 * from 0 and negative values down from it, each stack on its own. No threshold bands.
 */
public class Graph3DBarSt extends Graph3DBarSi
{
	Graph3DBarSt(ChartDataSet chartDataSet, Chart3DPaper paper)
	{
		super(chartDataSet, paper);
	}

	/** The value stacked for an item; a null item gives 0. */
	protected float stackValue(int series, int category)
	{
		Number n = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		return n == null ? 0 : n.floatValue();
	}

	public void init()
	{
		super.init();
		float barWidth = unit[0] * paper.getProperties().getGraphProperties().getBarWidth();
		// The bar is centred in its slot: a slot of 100 at bar width 0.6 gives a bar 60 wide, 20
		// in.
		float left = (unit[0] - barWidth) / 2;
		float widthV = unit[2];
		// The bar's depth ends at half the paper's depth plus half the bar's depth, so it stands
		// centred in the box.
		float moveZ = paper.getLength()[2] / 2f + widthV / 2;
		for (int j = 0; j < col; j++)
		{
			float positive = 0;
			float negative = 0;
			for (int i = 0; i < row; i++)
			{
				float v = stackValue(i, j);
				float low;
				float high;
				// Positive and negative items stack apart from 0: 3, -2, 5 give cubes 0..3, 0..-2
				// and 3..8.
				if (v >= 0)
				{
					low = positive;
					positive += v;
					high = positive;
				}
				else
				{
					low = negative;
					negative += v;
					high = negative;
				}
				values[i][j] = v;
				floatValue[i][j] = v < 0;
				// Clipping to the box flattens the parts of a stack beyond the axis onto the box's
				// edge.
				float lowY = paper.availableLength(low * unit[1]);
				float highY = paper.availableLength(high * unit[1]);
				float x0 = left + j * unit[0];
				float x1 = x0 + barWidth;
				ChartCube cube = new ChartCube();
				// The corners follow ChartCompass's order, bottom layer then top.
				cube.addVertex(x0, lowY, moveZ - widthV);
				cube.addVertex(x1, lowY, moveZ - widthV);
				cube.addVertex(x1, lowY, moveZ);
				cube.addVertex(x0, lowY, moveZ);
				cube.addVertex(x0, highY, moveZ - widthV);
				cube.addVertex(x1, highY, moveZ - widthV);
				cube.addVertex(x1, highY, moveZ);
				cube.addVertex(x0, highY, moveZ);
				cube.setNumber(new int[3]);
				// An empty threshold array gives the cube no bands.
				cube.setThresholdColor(new Color[0], fillTransparency);
				cube.setPattern(pattern[i % pattern.length]);
				cube.isNullValueBar(((Chart1DDataSet)dataset).getOriginValue(i, j) == null);
				cubes[i][j] = cube;
			}
		}
	}
}
