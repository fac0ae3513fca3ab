/*
 * Lays out horizontal bars straight in the plot area's pixels during locate, with no layer
 * transform, and then fills, outlines, labels and hit-tests them. init only reads the series and
 * category counts, so locate must run after it and before paint, search or the shape getters,
 * which all read the arrays locate fills. Each category gets an equal slot down the plot height.
 * Clustered series split the bar thickness, while stacked and 100% stacked ones share it and pile
 * up from 0.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 水平条形图 <br>
 * Bench (horizontal bar) chart, clustered, stacked or 100% stacked: the categories one slot a
 * category from the top of the plot down, the values along the X of the plot from the left (the
 * value axis's minimum). The paper lays out its axes turned for it.
 */
public class Graph2DBench extends Chart2DObject
{
	private int row;
	private int col;
	private boolean[][] nullValue;
	private Shape[][] itemShapes;
	private Shape[] seriesShapes;
	/**
	 * The value end (x1) and top edge of each item in pixels, indexed i*col+j; paint passes it to
	 * the value labels.
	 */
	private float[][] ends;

	Graph2DBench(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(ds, paper, layer);
	}

	public void init()
	{
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
	}

	public void locate()
	{
		int sub = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
		boolean stacked = sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT;
		Rectangle2D.Float plot = layer.getPlotArea();
		double range = layer.getAxisY().getMax() - layer.getAxisY().getMin();
		// A zero or negative axis range gives scale 0, so every bar collapses onto plot.x.
		float scale = range <= 0 ? 0 : (float)(plot.width / range);
		float slot = col == 0 ? 0 : plot.height / col;
		float share = objectProperties.getBarWidth() > 0 && objectProperties.getBarWidth() <= 1 ? objectProperties.getBarWidth() : 0.8f;
		// With slot 40 and share 0.8, two clustered series get 16 each, while stacked bars are 32.
		float thick = stacked || row == 0 ? slot * share : slot * share / row;
		nullValue = new boolean[row][col];
		itemShapes = new Shape[row][col];
		seriesShapes = new Shape[row];
		ends = new float[row * col][2];
		for (int i = 0; i < row; i++)
			seriesShapes[i] = new GeneralPath();
		for (int j = 0; j < col; j++)
		{
			double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
			float positive = 0;
			float negative = 0;
			for (int i = 0; i < row; i++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				nullValue[i][j] = n == null;
				float v = n == null ? 0 : n.floatValue();
				if (sub == ChartTypeInfo.PERCENT)
					v = sum == 0 ? 0 : (float)(v / sum);
				float from = 0;
				float to = v;
				// Positive and negative values stack apart: 3 then 4 give 0 to 3 and 3 to 7, while
				// -2 gives 0 to -2.
				if (stacked)
				{
					if (v >= 0)
					{
						from = positive;
						positive += v;
						to = positive;
					}
					else
					{
						from = negative;
						negative += v;
						to = negative;
					}
				}
				float x0 = plot.x + layer.availableValue(from) * scale;
				float x1 = plot.x + layer.availableValue(to) * scale;
				// Clustered series step down by one thickness each, and stacked ones share the
				// row.
				float y = plot.y + slot * j + slot * (1 - share) / 2 + (stacked ? 0 : i * thick);
				GeneralPath p = new GeneralPath();
				// A null item keeps an empty path, so itemShapes holds no nulls.
				if (!nullValue[i][j])
				{
					// min and abs keep the width positive when x1 lies left of x0.
					p.append(new Rectangle2D.Float(Math.min(x0, x1), y, Math.abs(x1 - x0), thick), false);
					((GeneralPath)seriesShapes[i]).append(p, false);
				}
				itemShapes[i][j] = p;
				ends[i * col + j][0] = x1;
				ends[i * col + j][1] = y;
			}
		}
	}

	public void paint(Graphics2D g)
	{
		ChartPenStyle contour = objectProperties.getContourPen();
		if (contour == null)
			contour = new ChartPenStyle();
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				if (nullValue[i][j])
					continue;
				// With one series varying colour by value, the pattern follows the category.
				ChartFillPattern p = seriesPattern == null || seriesPattern.length == 0 ? null
						: seriesPattern[(objectProperties.isVaryColorbyValues() && row == 1 ? j : i) % seriesPattern.length];
				if (p != null)
					p.fill(g, itemShapes[i][j]);
				if (objectProperties.isContour())
					contour.draw(g, itemShapes[i][j]);
			}
		}
		if (valueLabelPosition != 0)
			new Graph2DStaticHint(paper.model, g, dataset, paper, layer, ends, 0, row, 11, null).paint();
	}

	float[][] getStaticHintLocation()
	{
		return ends;
	}

	public Shape getShapeBySeries(int series)
	{
		return seriesShapes[series];
	}

	public Shape getShapeByItem(int series, int category)
	{
		return itemShapes[series][category];
	}

	Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	public String[] search(int x, int y)
	{
		drilldown = null;
		// Series are tried from last to first, so where shapes overlap the later series wins.
		for (int i = row - 1; i >= 0; i--)
		{
			for (int j = 0; j < col; j++)
			{
				if (!nullValue[i][j] && itemShapes[i][j].contains(x, y))
				{
					return hitItem(i, j);
				}
			}
		}
		return null;
	}

	public int searchSeries(int x, int y)
	{
		for (int i = 0; i < row; i++)
			if (seriesShapes[i].contains(x, y))
				return i;
		return -1;
	}
}
