/*
 * Lays the items out in a near-square grid of cells over the plot area and draws one gauge in each
 * cell. init reads the series and category counts and the chart sub type. locate must run before
 * paint and search, because it fills cells and itemShapes. paint works out each gauge's centre and
 * radius again from the same cell, then draws the bands, the outline and the marker. share maps a
 * value onto the value axis and angle turns that share into a dial angle, so the needle, bar, ball
 * and bands all read a value the same way.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 仪表图 <br>
 * Gauge chart: one gauge an item (series by category, in a grid over the plot) on the range of
 * the value axis, with the normal, alert and error bands of the graph properties. The dial (sub
 * type 0) turns a needle from the dial's start angle to its stop angle; the bar (256) fills a
 * column up to the value; the bubble (512) is a ball in the colour of the band the value lies in.
 */
public class Graph2DGauge extends Chart2DObject
{
	/**
	 * Series count; items are indexed [series][category] in every array of this class.
	 */
	private int row;
	private int col;
	/**
	 * Chart sub type from init: CLUSTERED draws the ball, PERCENT draws the bar, and any other
	 * value draws a dial.
	 */
	private int sub;
	/**
	 * The marker of each item: the needle triangle, the bar rectangle or the full ball disc. A
	 * null value gets an empty path, which never matches in search.
	 */
	private Shape[][] itemShapes;
	/**
	 * The grid cell of each item, kept so paint uses exactly the layout locate built.
	 */
	private Rectangle2D.Float[][] cells;

	Graph2DGauge(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(ds, paper, layer);
	}

	public void init()
	{
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		sub = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
	}

	/** The share (0 to 1) of the axis range a value stands at. */
	private float share(double v)
	{
		ChartNumericAxis axis = layer.getAxisY();
		// A zero or reversed axis range gives share 0 instead of dividing by zero. Example: an
		// axis from 0 to 200 gives 0.25 for v 50, and v 250 is clamped to 1.
		double range = axis.getMax() - axis.getMin();
		if (range <= 0)
			return 0;
		return (float)Math.max(0, Math.min(1, (v - axis.getMin()) / range));
	}

	/** The colour of the band the value lies in; null when it lies in none. */
	private Color band(double v)
	{
		// Error is tested first, then alert, then normal, so a value that lies in overlapping
		// bands takes the first match.
		if (v >= objectProperties.getGaugeErrorValueMin() && v <= objectProperties.getGaugeErrorValueMax())
			return objectProperties.getGaugeErrorColor();
		if (v >= objectProperties.getGaugeAlertValueMin() && v <= objectProperties.getGaugeAlertValueMax())
			return objectProperties.getGaugeAlertColor();
		if (v >= objectProperties.getGaugeNormalValueMin() && v <= objectProperties.getGaugeNormalValueMax())
			return objectProperties.getGaugeNormalColor();
		return null;
	}

	/**
	 * Maps a value to a dial angle in degrees. Equal start and stop angles are read as a half
	 * circle beginning at start. Example: start 0, stop 180 and share 0.25 give 180 - 0.25 * 180 =
	 * 135.
	 */
	private double angle(double v)
	{
		double start = objectProperties.getGaugeDialStartAngle();
		double stop = objectProperties.getGaugeDialStopAngle();
		if (start == stop)
			stop = start + 180;
		// the dial runs clockwise from the stop angle (the smallest value) to the start angle
		return stop - share(v) * (stop - start);
	}

	public void locate()
	{
		Rectangle2D.Float plot = layer.getPlotArea();
		int n = row * col;
		// Example: 2 series by 3 categories give n 6, across ceil(sqrt 6) = 3 and down 2. With n
		// 0, both stay 1 so the division never meets zero.
		int across = Math.max(1, (int)Math.ceil(Math.sqrt(n)));
		int down = Math.max(1, (int)Math.ceil(n / (double)across));
		float w = plot.width / across;
		float h = plot.height / down;
		itemShapes = new Shape[row][col];
		cells = new Rectangle2D.Float[row][col];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// Items are numbered row by row and wrap every across cells. In the example, item
				// (1,1) has k 4, so it lands in column 1, row 1.
				int k = i * col + j;
				Rectangle2D.Float cell = new Rectangle2D.Float(plot.x + (k % across) * w, plot.y + (k / across) * h, w, h);
				cells[i][j] = cell;
				Number value = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				GeneralPath p = new GeneralPath();
				if (value != null)
				{
					double v = value.doubleValue();
					float cx = (float)cell.getCenterX();
					float cy = (float)cell.getCenterY();
					// The gauge radius is 40% of the cell's smaller side; paint repeats this
					// formula.
					float r = Math.min(w, h) * 0.4f;
					if (sub == ChartTypeInfo.CLUSTERED)
						p.append(new Ellipse2D.Float(cx - r, cy - r, 2 * r, 2 * r), false);
					else if (sub == ChartTypeInfo.PERCENT)
					{
						float bw = w * 0.2f;
						float bh = h * 0.8f;
						// The bar spans 10% to 90% of the cell height and grows up from its
						// bottom. Example: with h 100 and share 0.25, bh is 80, top is y + 70 and
						// the bar is 20 tall.
						float top = cell.y + h * 0.1f + bh * (1 - share(v));
						p.append(new Rectangle2D.Float(cx - bw / 2, top, bw, cell.y + h * 0.9f - top), false);
					}
					else
					{
						// The needle pivot sits half a radius below the cell centre. Screen y
						// grows downward, so the tip subtracts the sine.
						double a = Math.toRadians(angle(v));
						float tx = cx + (float)(Math.cos(a) * r);
						float ty = cy + r / 2 - (float)(Math.sin(a) * r);
						// (sin a, cos a) is perpendicular to the needle direction (cos a, -sin a),
						// so the needle base is a 6-pixel cross-piece through the pivot.
						float ox = (float)(Math.sin(a) * 3);
						float oy = (float)(Math.cos(a) * 3);
						p.moveTo(cx - ox, cy + r / 2 - oy);
						p.lineTo(tx, ty);
						p.lineTo(cx + ox, cy + r / 2 + oy);
						p.closePath();
					}
				}
				itemShapes[i][j] = p;
			}
		}
	}

	private static ChartColorPattern fill(Color c, Color def)
	{
		return new ChartColorPattern(c == null ? def : c);
	}

	public void paint(Graphics2D g)
	{
		// Without a gauge bar pen, a default pen style draws every outline.
		ChartPenStyle pen = objectProperties.getGaugeBarPen() != null ? objectProperties.getGaugeBarPen() : new ChartPenStyle();
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				Rectangle2D.Float cell = cells[i][j];
				float cx = (float)cell.getCenterX();
				float cy = (float)cell.getCenterY();
				float r = Math.min(cell.width, cell.height) * 0.4f;
				Number value = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				// Series patterns repeat when there are more series than patterns; no patterns at
				// all gives null.
				ChartFillPattern series = seriesPattern == null || seriesPattern.length == 0 ? null : seriesPattern[i % seriesPattern.length];
				if (sub == ChartTypeInfo.CLUSTERED)
				{
					Graph2DGuageBall ball = new Graph2DGuageBall();
					ball.setArc(new Arc2D.Float(cx - r, cy - r, 2 * r, 2 * r, 0, 360, Arc2D.OPEN));
					// A null value shows a light grey ball. A value that lies in no band gets null
					// here and falls back to gray in fill.
					Color c = value == null ? Color.lightGray : band(value.doubleValue());
					ball.setPattern(new ChartGradientPattern(3, false, new ChartColorPattern(Color.white),
							new Point2D.Float(0.28f, 0.19f), fill(c, Color.gray), new Point2D.Float(0.98f, 0.75f)));
					ball.setContour(true);
					ball.setContourPen(pen);
					ball.paint(g);
				}
				else if (sub == ChartTypeInfo.PERCENT)
				{
					float bw = cell.width * 0.2f;
					float bh = cell.height * 0.8f;
					float bottom = cell.y + cell.height * 0.9f;
					// The band strips sit 2 pixels right of the bar. They are drawn normal, alert,
					// then error, so later bands cover earlier ones where they overlap.
					paintBand(g, cx + bw / 2 + 2, bottom, bh, objectProperties.getGaugeNormalValueMin(), objectProperties.getGaugeNormalValueMax(), objectProperties.getGaugeNormalColor());
					paintBand(g, cx + bw / 2 + 2, bottom, bh, objectProperties.getGaugeAlertValueMin(), objectProperties.getGaugeAlertValueMax(), objectProperties.getGaugeAlertColor());
					paintBand(g, cx + bw / 2 + 2, bottom, bh, objectProperties.getGaugeErrorValueMin(), objectProperties.getGaugeErrorValueMax(), objectProperties.getGaugeErrorColor());
					Rectangle2D.Float frame = new Rectangle2D.Float(cx - bw / 2, bottom - bh, bw, bh);
					// The bar shape from locate is filled only when there is both a series pattern
					// and a value. The frame is always outlined at full height.
					if (series != null && value != null)
						series.fill(g, itemShapes[i][j]);
					pen.draw(g, frame);
				}
				else
				{
					// The pivot height and the rule for equal start and stop angles must match
					// locate and angle, or the needle and bands would not line up with the dial
					// outline.
					float dy = cy + r / 2;
					double start = objectProperties.getGaugeDialStartAngle();
					double stop = objectProperties.getGaugeDialStopAngle();
					if (start == stop)
						stop = start + 180;
					paintArc(g, cx, dy, r, objectProperties.getGaugeNormalValueMin(), objectProperties.getGaugeNormalValueMax(), objectProperties.getGaugeNormalColor());
					paintArc(g, cx, dy, r, objectProperties.getGaugeAlertValueMin(), objectProperties.getGaugeAlertValueMax(), objectProperties.getGaugeAlertColor());
					paintArc(g, cx, dy, r, objectProperties.getGaugeErrorValueMin(), objectProperties.getGaugeErrorValueMax(), objectProperties.getGaugeErrorColor());
					// The outline arc runs from start over stop - start degrees, which covers
					// every angle the needle can take.
					pen.draw(g, new Arc2D.Double(cx - r, dy - r, 2 * r, 2 * r, start, stop - start, Arc2D.OPEN));
					if (value != null)
					{
						(series != null ? series : new ChartColorPattern(Color.black)).fill(g, itemShapes[i][j]);
						pen.draw(g, itemShapes[i][j]);
					}
				}
			}
		}
	}

	/** A band of the dial: the ring between 80% and 100% of the radius over the band's values. */
	private void paintArc(Graphics2D g, float cx, float cy, float r, double min, double max, Color c)
	{
		// A band with no colour, or with an empty or reversed value range, draws nothing.
		if (c == null || max <= min)
			return;
		double a0 = angle(min);
		double a1 = angle(max);
		// When stop is above start, angle shrinks as the value grows. So the arc starts at the max
		// value's angle and sweeps to the min value's angle. The inner disc of 80% radius is then
		// cut out to leave a ring.
		java.awt.geom.Area ring = new java.awt.geom.Area(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, a1, a0 - a1, Arc2D.PIE));
		ring.subtract(new java.awt.geom.Area(new Ellipse2D.Float(cx - r * 0.8f, cy - r * 0.8f, r * 1.6f, r * 1.6f)));
		new ChartColorPattern(c).fill(g, ring);
	}

	/** A band beside the bar: a strip over the band's values. */
	private void paintBand(Graphics2D g, float x, float bottom, float height, double min, double max, Color c)
	{
		if (c == null || max <= min)
			return;
		// Values beyond the axis are clamped by share, so a strip never leaves the bar's height.
		// min gives the lower y and max the upper y.
		float y0 = bottom - share(min) * height;
		float y1 = bottom - share(max) * height;
		new ChartColorPattern(c).fill(g, new Rectangle2D.Float(x, y1, 4, y0 - y1));
	}

	float[][] getStaticHintLocation()
	{
		// The gauge gives no value-label points.
		return null;
	}

	public Shape getShapeBySeries(int series)
	{
		return null;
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
		// drilldown is cleared before the scan. The first item whose shape holds the point, in
		// series then category order, decides the result.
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

	public boolean contains(int x, int y)
	{
		// contains and searchSeries never report a hit for the gauge.
		return false;
	}

	public int searchSeries(int x, int y)
	{
		return -1;
	}
}
