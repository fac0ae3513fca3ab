/*
 * Puts one pie per series across the plot area and divides each pie into slices by each category's
 * share of the series' absolute total. locate builds the slice arcs, a per-series union used by
 * searchSeries, and a label point on the rim at the middle of each slice. paint fills and outlines
 * the slices, then hands labelPoints to Graph2DStaticHint. locate must run before paint and the
 * search methods.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 饼图 <br>
 * Pie chart: one pie a series, side by side in the plot area; each category a slice of the
 * absolute value's share, from the top clockwise, in the category's pattern (the legend of a pie
 * lists the categories). Null and zero values give no slice.
 */
public class Graph2DPie extends Chart2DObject
{
	private int row;
	private int col;
	private Shape[][] itemShapes;
	private Shape[] seriesShapes;
	/**
	 * Rim point at the middle of each slice, indexed [series * col + category].
	 */
	private float[][] labelPoints;

	Graph2DPie(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer)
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
		itemShapes = new Shape[row][col];
		seriesShapes = new Shape[row];
		labelPoints = new float[row * col][2];
		Rectangle2D.Float plot = layer.getPlotArea();
		// A row count of 0 is guarded so the width is never divided by zero.
		float slot = row == 0 ? plot.width : plot.width / row;
		// Diameter: 80% of the smaller of the slot width and the plot height, scaled by the radius
		// range property.
		float d = Math.min(slot, plot.height) * 0.8f * objectProperties.getRadiusRange();
		for (int i = 0; i < row; i++)
		{
			float cx = plot.x + slot * (i + 0.5f);
			float cy = plot.y + plot.height / 2;
			double sum = 0;
			for (int j = 0; j < col; j++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				if (n != null)
					sum += Math.abs(n.doubleValue());
			}
			GeneralPath whole = new GeneralPath();
			double start = 90;
			for (int j = 0; j < col; j++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				// Example: values 1 and 3 give sum 4 and extents 90 and 270. A zero sum makes
				// every extent 0, so the pie has no slices.
				double extent = n == null || sum == 0 ? 0 : Math.abs(n.doubleValue()) / sum * 360;
				if (extent == 0)
				{
					itemShapes[i][j] = new GeneralPath();
					continue;
				}
				// A negative extent sweeps clockwise, so the first slice of the example runs from
				// 90 down to 0 degrees.
				Arc2D.Double arc = new Arc2D.Double(cx - d / 2, cy - d / 2, d, d, start, -extent, Arc2D.PIE);
				itemShapes[i][j] = arc;
				whole.append(arc, false);
				// Mid-angle of the slice: 45 for the first example slice. Screen y grows downward,
				// so the sine is subtracted.
				double mid = Math.toRadians(start - extent / 2);
				labelPoints[i * col + j][0] = cx + (float)(Math.cos(mid) * d / 2);
				labelPoints[i * col + j][1] = cy - (float)(Math.sin(mid) * d / 2);
				start -= extent;
			}
			seriesShapes[i] = whole;
		}
	}

	public void paint(Graphics2D g)
	{
		ChartPenStyle contour = objectProperties.getContourPen();
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// Patterns go by category and repeat, matching a pie legend that lists the
				// categories.
				ChartFillPattern p = seriesPattern == null || seriesPattern.length == 0 ? null : seriesPattern[j % seriesPattern.length];
				if (p != null)
					p.fill(g, itemShapes[i][j]);
				// Outlines are drawn only when the contour flag is set and a contour pen exists.
				if (objectProperties.isContour() && contour != null)
					contour.draw(g, itemShapes[i][j]);
			}
		}
		if (valueLabelPosition != 0)
			new Graph2DStaticHint(paper.model, g, dataset, paper, layer, labelPoints, 0, row, valueLabelPosition, null).paint();
	}

	float[][] getStaticHintLocation()
	{
		return labelPoints;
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
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				if (itemShapes[i][j].contains(x, y))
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
