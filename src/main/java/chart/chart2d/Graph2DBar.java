package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 簇状条形图 <br>
 * Clustered bar chart: in each category slot the series stand side by side, together
 * percentBarWidth of the slot wide, from the value 0 (or the nearest end of the axis) to their
 * value. Four vertices a bar, at 4*(i*col+j): 0 and 1 on the base edge, 2 and 3 on the top edge.
 * Subclasses place the vertices otherwise (stacked, 100% stacked).
 */
public class Graph2DBar extends Chart2DObject
{
	/** The index of the data set on the paper. */
	protected int no;
	protected int row;
	protected int col;

	/** The values as loaded, [series][category]; null values are 0 and flagged in nullValue. */
	protected float[][] value;
	protected boolean[][] nullValue;

	protected float unitX;
	protected float unitY;
	protected float percentBarWidth;
	protected float barWidth;

	/** The bar corners in layer units, and in the paper's pixels after locate. */
	protected float[][] vertex;
	protected float[][] tVertex;

	protected Shape[][] itemShapes;
	protected Shape[] seriesShapes;
	private String[][][] labels;

	Graph2DBar(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer, int No)
	{
		super(ds, paper, layer);
		this.no = No;
	}

	/** The value drawn for an item; a null item gives 0. */
	protected float loadValue(int series, int category)
	{
		Number n = ((Chart1DDataSet)dataset).getOriginValue(series, category);
		return n == null ? 0 : n.floatValue();
	}

	public void init()
	{
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		unitX = layer.getXScale();
		unitY = layer.getYScale();
		percentBarWidth = objectProperties.getBarWidth();
		// A width outside (0, 1] falls back to 0.8 of the slot.
		if (percentBarWidth <= 0 || percentBarWidth > 1)
			percentBarWidth = 0.8f;

		value = new float[row][col];
		nullValue = new boolean[row][col];
		labels = new String[row][col][];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// The null flag is read from the raw value because loadValue turns null into 0. A
				// real 0 draws a flat bar, while a null item draws nothing and is never hit.
				nullValue[i][j] = ((Chart1DDataSet)dataset).getOriginValue(i, j) == null;
				value[i][j] = loadValue(i, j);
			}
		}

		vertex = new float[4 * row * col][2];
		tVertex = new float[4 * row * col][2];
		// For example, a unitX of 50, a width of 0.8 and 2 series give bars 20 wide. With no
		// series the width is 0 rather than a division by zero.
		barWidth = row == 0 ? 0 : unitX * percentBarWidth / row;
		// Bars grow from 0, or from the nearest end of the axis when 0 is off the axis.
		float base = layer.availableValue(0) * unitY;
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				int k = 4 * (i * col + j);
				// The slot's unused share is split equally on both sides. With unitX 50 and width
				// 0.8 the gap is 5, so series 1 at category 1 starts at 5 + 50 + 20 = 75.
				vertex[k][0] = unitX * (1 - percentBarWidth) / 2 + j * unitX + i * barWidth;
				vertex[k + 1][0] = vertex[k][0] + barWidth;
				vertex[k + 2][0] = vertex[k + 1][0];
				vertex[k + 3][0] = vertex[k][0];
				vertex[k][1] = base;
				vertex[k + 1][1] = base;
				vertex[k + 2][1] = layer.availableValue(value[i][j]) * unitY;
				vertex[k + 3][1] = vertex[k + 2][1];
			}
		}
	}

	public void locate()
	{
		layer.transform(vertex, tVertex);
		itemShapes = new Shape[row][col];
		seriesShapes = new Shape[row];
		for (int i = 0; i < row; i++)
		{
			GeneralPath series = new GeneralPath();
			for (int j = 0; j < col; j++)
			{
				int k = 4 * (i * col + j);
				GeneralPath p = new GeneralPath();
				// A null item keeps an empty path, so itemShapes never holds null. It also stays
				// out of the series shape.
				if (!nullValue[i][j])
				{
					p.moveTo(tVertex[k][0], tVertex[k][1]);
					p.lineTo(tVertex[k + 1][0], tVertex[k + 1][1]);
					p.lineTo(tVertex[k + 2][0], tVertex[k + 2][1]);
					p.lineTo(tVertex[k + 3][0], tVertex[k + 3][1]);
					p.closePath();
					series.append(p, false);
				}
				itemShapes[i][j] = p;
			}
			seriesShapes[i] = series;
		}
	}

	/** The fill of an item: by category when one series varies its colour by value. */
	protected ChartFillPattern getPattern(int series, int category)
	{
		if (seriesPattern == null || seriesPattern.length == 0)
			return null;
		// Colouring by value applies only when there is a single series. Otherwise each series
		// keeps one fill.
		if (objectProperties.isVaryColorbyValues() && row == 1)
			return seriesPattern[category % seriesPattern.length];
		return seriesPattern[series % seriesPattern.length];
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
				ChartFillPattern p = getPattern(i, j);
				if (p != null)
					p.fill(g, itemShapes[i][j]);
				if (objectProperties.isContour())
					contour.draw(g, itemShapes[i][j]);
			}
		}
		if (valueLabelPosition != 0)
			new Graph2DStaticHint(paper.model, g, dataset, paper, layer, getStaticHintLocation(), 0, row,
					valueLabelPosition, null).paint();
	}

	/** The middle of each bar's top edge, in the paper's pixels. */
	float[][] getStaticHintLocation()
	{
		float[][] points = new float[row * col][2];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				int k = 4 * (i * col + j);
				// This is the middle of vertices 2 and 3, the value end. For a negative value that
				// end is below the base.
				points[i * col + j][0] = (tVertex[k + 2][0] + tVertex[k + 3][0]) / 2;
				points[i * col + j][1] = tVertex[k + 2][1];
			}
		}
		return points;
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
		// Series are painted in ascending order, so searching from the last series finds the bar
		// drawn on top.
		for (int i = row - 1; i >= 0; i--)
		{
			for (int j = 0; j < col; j++)
			{
				if (!nullValue[i][j] && itemShapes[i][j].contains(x, y))
				{
					labels[i][j] = hitItem(i, j);
					return labels[i][j];
				}
			}
		}
		return null;
	}

	public int searchSeries(int x, int y)
	{
		// This search runs from the first series, unlike search.
		for (int i = 0; i < row; i++)
			if (seriesShapes[i].contains(x, y))
				return i;
		return -1;
	}
}
