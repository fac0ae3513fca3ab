/*
 * Computes each item's point in axis units, turns the points into paper coordinates and draws one
 * polyline per series with node marks. init fills points and bases from the data set, stacking the
 * levels of each category for the STACKED and PERCENT sub types. locate transforms them into
 * tPoints and tBases and builds the series paths and the 10-pixel hit squares. locate must follow
 * init and come before paint, search and searchSeries.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 折线图 <br>
 * Line chart: one line a series through the middles of the category slots, with a node at each
 * non-null value (a null value breaks the line). Stacked lines add up the series, 100% stacked
 * lines their shares of the absolute sum of the category. points holds [series*col+category].
 */
public class Graph2DLine extends Chart2DObject
{
	protected int row;
	protected int col;
	/**
	 * True where the data value is null. Such items break the line and get neither a node nor a
	 * hit area.
	 */
	protected boolean[][] nullValue;
	/** The top of each item, and its bottom (the previous stack level, or the axis base). */
	protected float[][] points;
	/**
	 * points after layer.transform; used for drawing, hit areas and label positions.
	 */
	protected float[][] tPoints;
	protected float[][] bases;
	protected float[][] tBases;
	protected Shape[][] itemShapes;
	/**
	 * One polyline per series, with a new subpath after each null.
	 */
	protected Shape[] seriesShapes;
	private Graph2DLineNode lineNode = new Graph2DLineNode();

	Graph2DLine(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(ds, paper, layer);
	}

	public void init()
	{
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		int sub = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
		boolean stacked = sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT;
		nullValue = new boolean[row][col];
		points = new float[row * col][2];
		tPoints = new float[row * col][2];
		bases = new float[row * col][2];
		tBases = new float[row * col][2];
		float xScale = layer.getXScale();
		float yScale = layer.getYScale();
		// Base for unstacked items: the value 0 passed through layer.availableValue and scaled
		// like the points.
		float base = layer.availableValue(0) * yScale;
		for (int j = 0; j < col; j++)
		{
			// Sum of the absolute values of the category, used only by the 100% sub type.
			double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
			double level = 0;
			for (int i = 0; i < row; i++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				nullValue[i][j] = n == null;
				double v = n == null ? 0 : n.doubleValue();
				if (sub == ChartTypeInfo.PERCENT)
					v = sum == 0 ? 0 : v / sum;
				int k = i * col + j;
				// Middle of the category slot: xScale 40 and j 2 give 100.
				float x = (j + 0.5f) * xScale;
				points[k][0] = x;
				bases[k][0] = x;
				// A stacked item's base is the level before its value is added. Null items add 0
				// to the level.
				bases[k][1] = stacked ? layer.availableValue((float)level) * yScale : base;
				if (stacked)
					level += v;
				points[k][1] = layer.availableValue((float)(stacked ? level : v)) * yScale;
			}
		}
	}

	public void locate()
	{
		layer.transform(points, tPoints);
		layer.transform(bases, tBases);
		itemShapes = new Shape[row][col];
		seriesShapes = new Shape[row];
		for (int i = 0; i < row; i++)
		{
			GeneralPath line = new GeneralPath();
			boolean open = false;
			for (int j = 0; j < col; j++)
			{
				int k = i * col + j;
				GeneralPath square = new GeneralPath();
				if (nullValue[i][j])
				{
					// A null item ends the current subpath, so the next value starts a new one
					// with moveTo.
					open = false;
					itemShapes[i][j] = square;
					continue;
				}
				if (open)
					line.lineTo(tPoints[k][0], tPoints[k][1]);
				else
					line.moveTo(tPoints[k][0], tPoints[k][1]);
				open = true;
				// A 10-by-10 square centred on the point serves as the item's hit area.
				square.moveTo(tPoints[k][0] - 5, tPoints[k][1] + 5);
				square.lineTo(tPoints[k][0] + 5, tPoints[k][1] + 5);
				square.lineTo(tPoints[k][0] + 5, tPoints[k][1] - 5);
				square.lineTo(tPoints[k][0] - 5, tPoints[k][1] - 5);
				square.closePath();
				itemShapes[i][j] = square;
			}
			seriesShapes[i] = line;
		}
	}

	protected Color getColor(int series)
	{
		// Only a colour pattern's colour is used. Any other pattern, or none, draws the series in
		// black.
		ChartFillPattern p = seriesPattern == null || seriesPattern.length == 0 ? null : seriesPattern[series % seriesPattern.length];
		if (p instanceof ChartColorPattern && ((ChartColorPattern)p).getColor() != null)
			return ((ChartColorPattern)p).getColor();
		return Color.black;
	}

	/** Draws the lines and the nodes. */
	public void paint(Graphics2D g)
	{
		int[] iconStyles = paper.chart.getChartLegend() == null ? null : paper.chart.getChartLegend().getIconStyleList();
		for (int i = 0; i < row; i++)
		{
			Color c = getColor(i);
			// The line width is at least 1, even when the thickness property is 0 or negative.
			new ChartPenStyle(Math.max(objectProperties.getLineThickness(), 1), new ChartColorPattern(c)).draw(g, seriesShapes[i]);
			int style = objectProperties.getLineNodeStyle();
			if (iconStyles != null && iconStyles.length > 0)
				style = paper.formatLineNode(style, iconStyles[i % iconStyles.length]);
			// Graph2DLineNode draws in the current colour, so the series colour is set first.
			g.setColor(c);
			for (int j = 0; j < col; j++)
			{
				if (nullValue[i][j])
					continue;
				int k = i * col + j;
				// Node coordinates are truncated to whole pixels.
				lineNode.drawNode(g, (int)tPoints[k][0], (int)tPoints[k][1], style, objectProperties.getLineNodeWidth(),
						objectProperties.getLineNodeHeight());
			}
		}
		paintValueLabels(g);
	}

	protected void paintValueLabels(Graphics2D g)
	{
		if (valueLabelPosition != 0)
			new Graph2DStaticHint(paper.model, g, dataset, paper, layer, tPoints, 0, row, valueLabelPosition, null).paint();
	}

	float[][] getStaticHintLocation()
	{
		return tPoints;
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
		// Series are scanned from last to first because later series are painted on top.
		for (int i = row - 1; i >= 0; i--)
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
			if (seriesShapes[i].intersects(x - 3, y - 3, 6, 6))
				return i;
		return -1;
	}
}
