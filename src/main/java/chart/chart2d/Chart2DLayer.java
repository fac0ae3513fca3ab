package chart.chart2d;

import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;

import java.awt.geom.Rectangle2D;

/**
 * The coordinate system of the graphs on one value axis of the 2-D paper (the primary layer on
 * Y, the secondary on Y2). Graph points are in layer units: x from the left edge of the plot,
 * y up from its bottom, in pixels; a value v stands at availableValue(v) * getUnitY(). transform
 * turns such points into the paper's pixels (y down).
 */
public class Chart2DLayer
{
	protected Chart2DPaper paper;
	protected ChartAxis axisX;
	protected ChartNumericAxis axisY;

	/** The plot area, in the paper's pixels. */
	protected Rectangle2D.Float plot = new Rectangle2D.Float();
	/**
	 * Kept at least 1 so getXScale never divides by zero.
	 */
	protected int categoryCount = 1;

	/** The shift of the depth plane, in pixels (x right, y up), when the graphs use depth. */
	public float depthX;
	public float depthY;
	private boolean depth;

	public Chart2DLayer(Chart2DPaper paper, ChartAxis axisX, ChartNumericAxis axisY)
	{
		this.paper = paper;
		this.axisX = axisX;
		this.axisY = axisY;
	}

	/** Sets the plot area and the number of category slots along X. */
	void setPlotArea(Rectangle2D.Float plot, int categoryCount)
	{
		this.plot = plot;
		this.categoryCount = Math.max(categoryCount, 1);
		// Depth is read again on every layout, so a change to the graph properties applies on the
		// next locate.
		depth = paper.getProperties().getGraphProperties().isUseDepth();
		int d = depth ? paper.getProperties().getGraphProperties().getDepth() : 0;
		// The depth plane is shifted at 45 degrees. Example: depth 10 gives depthX = depthY ≈
		// 7.07.
		depthX = (float)(d * Math.cos(Math.PI / 4));
		depthY = (float)(d * Math.sin(Math.PI / 4));
	}

	public Rectangle2D.Float getPlotArea()
	{
		return plot;
	}

	public ChartAxis getAxisX()
	{
		return axisX;
	}

	public ChartNumericAxis getAxisY()
	{
		return axisY;
	}

	public boolean isDepth()
	{
		return depth;
	}

	public boolean isShowCategoryAndSeries()
	{
		return paper.getProperties().isShowCategoryAndSeries();
	}

	/** A value clipped to the Y range, measured from the axis minimum. */
	public float availableValue(float v)
	{
		float min = (float)axisY.getMin();
		float max = (float)axisY.getMax();
		// Example: with the axis at 0 to 100, 150 becomes 100 and -5 becomes 0; the result is 0 at
		// the bottom of the plot.
		if (v < min)
			v = min;
		if (v > max)
			v = max;
		return v - min;
	}

	/** An X value clipped to a numeric X axis, measured from its minimum; unchanged otherwise. */
	public float availableValueX(float v)
	{
		if (!(axisX instanceof ChartNumericAxis))
			return v;
		float min = (float)((ChartNumericAxis)axisX).getMin();
		float max = (float)((ChartNumericAxis)axisX).getMax();
		if (v < min)
			v = min;
		if (v > max)
			v = max;
		return v - min;
	}

	/** The width of one category slot, in pixels. */
	public float getXScale()
	{
		return plot.width / categoryCount;
	}

	/** The pixels of one unit of Y value. */
	public float getYScale()
	{
		double range = axisY.getMax() - axisY.getMin();
		// An empty range gives a scale of 0, which puts every value on the bottom edge instead of
		// dividing by zero.
		return range <= 0 ? 0 : (float)(plot.height / range);
	}

	/** The pixels of one unit of X value (one category slot when X is not numeric). */
	public float getScaleX()
	{
		if (axisX instanceof ChartNumericAxis)
		{
			double range = ((ChartNumericAxis)axisX).getMax() - ((ChartNumericAxis)axisX).getMin();
			return range <= 0 ? 0 : (float)(plot.width / range);
		}
		return getXScale();
	}

	public float getScaleY()
	{
		return getYScale();
	}

	public float getUnitX()
	{
		return getScaleX();
	}

	public float getUnitY()
	{
		return getYScale();
	}

	/** Turns layer points into the paper's pixels; dst may be src. */
	public void transform(float[][] src, float[][] dst)
	{
		// Layer y runs up and paper y runs down. Example: plot y 20 and height 100 turn layer y 30
		// into 90.
		float bottom = plot.y + plot.height;
		for (int i = 0; i < src.length; i++)
		{
			float x = src[i][0];
			// Both coordinates are read before either is written, which lets dst be the same array
			// as src.
			float y = src[i][1];
			dst[i][0] = plot.x + x;
			dst[i][1] = bottom - y;
		}
	}

	public void transformPoints(float[][] src, float[][] dst)
	{
		transform(src, dst);
	}
}
