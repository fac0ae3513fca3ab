/*
 * Builds and draws high-low lines for each series and category, with close ticks when the data set
 * has a third value. init picks the stock type and allocates the arrays; for types 0 and 1 it also
 * puts each item's high, low and close into axis units. locate resets every shape to an empty
 * path; for those types it then transforms the points and builds the lines, ticks and 10-pixel
 * marks. getHigh, getLow, getClose and getOpen choose values by data set class, so one class
 * serves 2-D, 3-D and 4-D data.
 */
package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Stock graph: a vertical line from the high to the low value in the middle of each category
 * slot. stockType 0 draws high-low (a 2-D data set: X high, Y low), 1 high-low-close (a 3-D data
 * set, Z close, drawn as a tick to the right), 2 open-high-low-close (Graph2DStockOHLC, which
 * adds the open/close bars). stockLine holds two points an item, at 2*(i*col+j): high, then low.
 */
public class Graph2DStock extends Chart2DObject
{
	/**
	 * 0 is high-low, 1 high-low-close and 2 open-high-low-close; a 2 already set before init is
	 * kept.
	 */
	protected int stockType;
	protected int row;
	protected int col;
	/**
	 * Width of one category slot, from the layer; unitY is the matching value scale.
	 */
	protected float unitX;
	protected float unitY;

	protected float[][] stockLine;
	protected float[][] tStockLine;
	protected float[][] stockBar;
	protected float[][] tStockBar;
	/** Two points a close tick (type 1), at 2*(i*col+j). */
	protected float[][] closeLine;
	protected float[][] tCloseLine;

	/**
	 * Up and down bar patterns, used only by type 2. paint falls back to white and black when they
	 * are missing.
	 */
	protected ChartFillPattern stockUpBarPattern;
	protected ChartFillPattern stockDownBarPattern;

	/**
	 * The open, high, low and close marks of each item; an empty path where the item has no such
	 * mark.
	 */
	protected Shape[][] stockOItemShapes;
	protected Shape[][] stockHItemShapes;
	protected Shape[][] stockLItemShapes;
	protected Shape[][] stockCItemShapes;
	/**
	 * Per-series paths of the type 2 bars; they stay empty for types 0 and 1.
	 */
	protected Shape[] upShapes;
	protected Shape[] downShapes;
	protected Shape[] stockLineShapes;
	protected Shape[] closeShapes;

	Graph2DStock(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	public void init()
	{
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		unitX = layer.getXScale();
		unitY = layer.getYScale();
		if (stockType != 2)
			stockType = ChartTypeInfo.getSeriesType(dataset.getChartDataSetInfo().getChartType()) == ChartTypeInfo.SERIES_3D ? 1 : 0;

		stockLine = new float[2 * row * col][2];
		tStockLine = new float[2 * row * col][2];
		closeLine = new float[2 * row * col][2];
		tCloseLine = new float[2 * row * col][2];
		stockOItemShapes = new Shape[row][col];
		stockHItemShapes = new Shape[row][col];
		stockLItemShapes = new Shape[row][col];
		stockCItemShapes = new Shape[row][col];
		upShapes = new Shape[row];
		downShapes = new Shape[row];
		stockLineShapes = new Shape[row];
		closeShapes = new Shape[row];
		if (stockType == 2)
			return;
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// Two entries per item. Example: col 4, i 1 and j 2 give k 12 for the high and 13
				// for the low.
				int k = 2 * (i * col + j);
				// Slot middle: unitX 50 and j 2 give 125.
				float x = unitX / 2f + j * unitX;
				stockLine[k][0] = x;
				stockLine[k + 1][0] = x;
				stockLine[k][1] = unitY * layer.availableValue(floatOf(getHigh(i, j)));
				stockLine[k + 1][1] = unitY * layer.availableValue(floatOf(getLow(i, j)));
				// A null value becomes 0 here. locate skips items whose high or low is null, and
				// draws a tick only when close is not null.
				float close = unitY * layer.availableValue(floatOf(getClose(i, j)));
				closeLine[k][0] = x;
				closeLine[k][1] = close;
				// The close tick runs from the slot middle a fifth of a slot to the right: 10
				// pixels with unitX 50.
				closeLine[k + 1][0] = x + unitX / 5f;
				closeLine[k + 1][1] = close;
			}
		}
	}

	private static float floatOf(Number n)
	{
		return n == null ? 0 : n.floatValue();
	}

	Number getOpen(int i, int j)
	{
		return dataset instanceof Chart4DDataSet ? ((Chart4DDataSet)dataset).getV1(i, j) : null;
	}

	Number getHigh(int i, int j)
	{
		if (dataset instanceof Chart4DDataSet)
			return ((Chart4DDataSet)dataset).getV2(i, j);
		if (dataset instanceof Chart3DDataSet)
			return ((Chart3DDataSet)dataset).getX(i, j);
		// Anything that is neither 4-D nor 3-D is cast to a 2-D data set.
		return ((Chart2DDataSet)dataset).getX(i, j);
	}

	Number getLow(int i, int j)
	{
		if (dataset instanceof Chart4DDataSet)
			return ((Chart4DDataSet)dataset).getV3(i, j);
		if (dataset instanceof Chart3DDataSet)
			return ((Chart3DDataSet)dataset).getY(i, j);
		return ((Chart2DDataSet)dataset).getY(i, j);
	}

	Number getClose(int i, int j)
	{
		if (dataset instanceof Chart4DDataSet)
			return ((Chart4DDataSet)dataset).getV4(i, j);
		if (dataset instanceof Chart3DDataSet)
			return ((Chart3DDataSet)dataset).getZ(i, j);
		// A 2-D data set has no close value.
		return null;
	}

	private static GeneralPath square(float x, float y)
	{
		GeneralPath p = new GeneralPath();
		p.moveTo(x - 5, y + 5);
		p.lineTo(x + 5, y + 5);
		p.lineTo(x + 5, y - 5);
		p.lineTo(x - 5, y - 5);
		p.closePath();
		return p;
	}

	/** Clears the shapes; for types 0 and 1 builds the lines and the marks of the items. */
	public void locate()
	{
		// Every shape is reset, so paint, search and getShapeByItem find a shape for type 2 and
		// for skipped items too.
		for (int i = 0; i < row; i++)
		{
			upShapes[i] = new GeneralPath();
			downShapes[i] = new GeneralPath();
			stockLineShapes[i] = new GeneralPath();
			closeShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++)
			{
				stockOItemShapes[i][j] = new GeneralPath();
				stockHItemShapes[i][j] = new GeneralPath();
				stockLItemShapes[i][j] = new GeneralPath();
				stockCItemShapes[i][j] = new GeneralPath();
			}
		}
		if (stockType == 2)
			return;
		// The paper-unit points are mapped into paper coordinates before any path is built from
		// them.
		layer.transformPoints(stockLine, tStockLine);
		layer.transformPoints(closeLine, tCloseLine);
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				int k = 2 * (i * col + j);
				if (getHigh(i, j) == null || getLow(i, j) == null)
					continue;
				GeneralPath line = new GeneralPath();
				line.moveTo(tStockLine[k][0], tStockLine[k][1]);
				line.lineTo(tStockLine[k + 1][0], tStockLine[k + 1][1]);
				((GeneralPath)stockLineShapes[i]).append(line, false);
				stockHItemShapes[i][j] = square(tStockLine[k][0], tStockLine[k][1]);
				stockLItemShapes[i][j] = square(tStockLine[k + 1][0], tStockLine[k + 1][1]);
				if (stockType == 1 && getClose(i, j) != null)
				{
					GeneralPath tick = new GeneralPath();
					tick.moveTo(tCloseLine[k][0], tCloseLine[k][1]);
					tick.lineTo(tCloseLine[k + 1][0], tCloseLine[k + 1][1]);
					((GeneralPath)closeShapes[i]).append(tick, false);
					// The close mark is centred on the right end of the tick.
					stockCItemShapes[i][j] = square(tCloseLine[k + 1][0], tCloseLine[k][1]);
				}
			}
		}
	}

	private static ChartFillPattern orDefault(ChartFillPattern p, Color c)
	{
		// A missing pattern, or a colour pattern without a colour, becomes a solid fill of the
		// given default colour.
		if (p == null || (p instanceof ChartColorPattern && ((ChartColorPattern)p).getColor() == null))
			return new ChartColorPattern(c);
		return p;
	}

	public void paint(Graphics2D g)
	{
		Color lineColor = objectProperties.getStockLineColor();
		// The line is black when no stock line colour is set, and its width is at least 1.
		ChartPenStyle pen = new ChartPenStyle(Math.max(objectProperties.getLineThickness(), 1),
				new ChartColorPattern(lineColor == null ? Color.black : lineColor));
		for (int i = 0; i < row; i++)
		{
			pen.draw(g, stockLineShapes[i]);
			pen.draw(g, closeShapes[i]);
			if (stockType == 2)
			{
				// Bars are filled before they are outlined, so the pen stays visible.
				orDefault(stockUpBarPattern, Color.white).fill(g, upShapes[i]);
				orDefault(stockDownBarPattern, Color.black).fill(g, downShapes[i]);
				pen.draw(g, upShapes[i]);
				pen.draw(g, downShapes[i]);
			}
		}
	}

	float[][] getStaticHintLocation()
	{
		return null;
	}

	public Shape getShapeBySeries(int series)
	{
		return stockLineShapes[series];
	}

	/** The area of an item: the box around its marks. */
	public Shape getShapeByItem(int series, int category)
	{
		// The item area is the union of the bounds of its non-empty marks. An item with no marks
		// gives an empty path.
		Shape[] parts = {stockOItemShapes[series][category], stockHItemShapes[series][category],
				stockLItemShapes[series][category], stockCItemShapes[series][category]};
		Rectangle2D r = null;
		for (int k = 0; k < parts.length; k++)
		{
			Rectangle2D b = parts[k].getBounds2D();
			if (b.isEmpty())
				continue;
			if (r == null)
				r = b;
			else
				r.add(b);
		}
		GeneralPath p = new GeneralPath();
		if (r != null)
			p.append(r, false);
		return p;
	}

	Shape[][] getItemShapes()
	{
		// A new array is built from getShapeByItem on each call.
		Shape[][] shapes = new Shape[row][col];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				shapes[i][j] = getShapeByItem(i, j);
		return shapes;
	}

	public String[] search(int x, int y)
	{
		drilldown = null;
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				if (stockOItemShapes[i][j].contains(x, y) || stockHItemShapes[i][j].contains(x, y)
						|| stockLItemShapes[i][j].contains(x, y) || stockCItemShapes[i][j].contains(x, y))
				{
					// drilldown is set to the {series, category} of the hit item.
					drilldown = new int[] {i, j};
					// One label per value, in the order O, H, L, C: O only for type 2, and C for
					// types 1 and 2.
					String[] labels = new String[stockType == 2 ? 4 : stockType == 1 ? 3 : 2];
					int n = 0;
					if (stockType == 2)
						labels[n++] = "O: " + dataset.getFormatedHintValue(getOpen(i, j));
					labels[n++] = "H: " + dataset.getFormatedHintValue(getHigh(i, j));
					labels[n++] = "L: " + dataset.getFormatedHintValue(getLow(i, j));
					if (stockType >= 1)
						labels[n++] = "C: " + dataset.getFormatedHintValue(getClose(i, j));
					return labels;
				}
			}
		}
		return null;
	}

	public boolean contains(int x, int y)
	{
		// contains never reports a hit.
		return false;
	}

	public int searchSeries(int x, int y)
	{
		// A 6-by-6 box centred on the point is tested against each series' high-low lines.
		for (int i = 0; i < row; i++)
			if (stockLineShapes[i].intersects(x - 3, y - 3, 6, 6))
				return i;
		return -1;
	}
}
