/*
 * Builds and draws the flat chart area from the platform's data set model. init() reads each data
 * set's chart type to set the shared flags (radar, numeric X, axes, secondary axis, benches),
 * builds the axes and the two layers, creates one graph per data set plus any mean lines, and
 * sizes the value axes from the data. locate() then works out the plot area from the margins and
 * the room the axis labels need, gives that area to both layers, lays out the X labels, and inits
 * and locates every graph. paint() shifts the graphics to the paper's origin, draws the axes, then
 * the graphs in painting order, then the mean lines. search() tries the graphs in the opposite
 * order, so the graph painted last answers first.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * The flat coordinate paper: the graphs of the model's data sets on a category (or numeric) X
 * axis and the value axes Y (primary layer) and Y2 (secondary layer), or on the spokes of a radar.
 * Everything inside is drawn relative to the paper's location: the plot area is the paper less
 * its margins and the room of the axis labels. One graph a data set, by its chart type: bars
 * (clustered, stacked, 100% stacked), benches (when all the axis graphs are benches: the axes
 * are turned, values along X), lines, areas, pies, gauges, radar, scatter, bubble and stock; the
 * surface gets no graph and no item shapes.
 */
public class Chart2DPaper extends ChartCoordinatePaper
{
	/**
	 * TICK is the length of a tick mark and GAP the space between a tick and its label, in pixels;
	 * locate() reserves both around the plot.
	 */
	static final int TICK = 4;
	static final int GAP = 3;

	/**
	 * Read again from the platform on every init(), so a model set on the platform after
	 * construction is the one drawn.
	 */
	public ChartDataSetModel model;
	public ChartPlatform chart;

	/** The primary value axis (Y); the radar's spokes use it too. */
	public ChartNumericAxis valueAxis;
	/** The secondary value axis (Y2). */
	public ChartNumericAxis valueAxis2;
	/** The X axis: numeric for scatter and bubble graphs, of categories otherwise. */
	public ChartAxis categoryAxis;

	/**
	 * A Chart2DRadarLayer when any data set is a radar. The secondary layer is always a plain
	 * layer on valueAxis2.
	 */
	protected Chart2DLayer primLayer;
	protected Chart2DLayer secLayer;

	/** The graph of each data set of the model, null where its type draws none. */
	protected Vector objects = new Vector();
	/**
	 * One Graph2DMeanLine per qualifying data set, painted above the graphs.
	 */
	protected Vector meanLines = new Vector();

	/**
	 * init() sets these flags from all the data sets: radar if any set has primary type 5,
	 * numericX if any has type 8 or 9, axes if any has a type other than 4, 6 or 7, and secondary
	 * if any set has non-zero axis info.
	 */
	private boolean radar;
	private boolean numericX;
	private boolean axes;
	private boolean secondary;
	/** Only benches: the values run along X, the categories down Y. */
	private boolean horizontal;
	/**
	 * Set by locate() and shared with both layers; paint and layoutXLabels read it.
	 */
	private Rectangle2D.Float plot = new Rectangle2D.Float();
	/**
	 * xLabels and axisXShapes are parallel arrays, one label area per label, both null when no X
	 * axis is laid out.
	 */
	private String[] xLabels;
	private Shape[] axisXShapes;

	public Chart2DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		super(platform, properties);
		this.chart = platform;
		this.model = platform.getDataSetModel();
	}

	/** Makes the axes, the layers and one graph a data set. */
	public void init()
	{
		model = chart.getDataSetModel();
		// Clearing the lists first means a repeated init() does not add the graphs a second time.
		objects.removeAllElements();
		meanLines.removeAllElements();
		List sets = model.getChartDataSets();
		radar = false;
		numericX = false;
		axes = false;
		secondary = false;
		horizontal = false;
		// True when any data set with axes is not a bench; one such set turns bench layout off.
		boolean upright = false;
		for (int i = 0; i < sets.size(); i++)
		{
			ChartDataSet ds = (ChartDataSet)sets.get(i);
			int prim = ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType());
			if (prim == 1)
				horizontal = true;
			else if (prim != 4 && prim != 6 && prim != 7)
				upright = true;
			if (prim == 5)
				radar = true;
			else if (prim == 8 || prim == 9)
				numericX = true;
			if (prim != 4 && prim != 6 && prim != 7)
				axes = true;
			if (ds.getChartDataSetInfo().getAxisInfo() != 0)
				secondary = true;
		}
		// Bench layout needs every axis graph to be a bench. For example, a bench set with a line
		// set gives upright true and horizontal false, and createGraph then returns null for the
		// bench.
		horizontal = horizontal && !upright;
		valueAxis = new ChartNumericAxis(properties.getAxisYProperties());
		valueAxis2 = new ChartNumericAxis(properties.getAxisY2Properties());
		if (numericX)
		{
			ChartAxisProperties xp = properties.getAxisXProperties();
			ChartNumericAxisProperties np;
			// When the X properties are not numeric, a best-effort numeric copy takes over their
			// label style, pens and grid setting, so scatter and bubble X axes still fit their
			// data.
			if (xp instanceof ChartNumericAxisProperties)
				np = (ChartNumericAxisProperties)xp;
			else
			{
				np = new ChartNumericAxisProperties();
				np.setBestEffort(true);
				np.setLabelTextStyle(xp.getLabelTextStyle());
				np.setAxisPen(xp.getAxisPen());
				np.setGridPen(xp.getGridPen());
				np.setShowGrid(xp.isShowGrid());
			}
			categoryAxis = new ChartNumericAxis(np);
		}
		else
			categoryAxis = new ChartAxis(properties.getAxisXProperties());
		if (radar)
			primLayer = new Chart2DRadarLayer(this, categoryAxis, valueAxis);
		else
			primLayer = new Chart2DLayer(this, categoryAxis, valueAxis);
		// Always built, even when no set uses Y2, so sets with non-zero axis info always have a
		// layer.
		secLayer = new Chart2DLayer(this, categoryAxis, valueAxis2);

		for (int i = 0; i < sets.size(); i++)
		{
			ChartDataSet ds = (ChartDataSet)sets.get(i);
			Chart2DLayer layer = ds.getChartDataSetInfo().getAxisInfo() == 0 ? primLayer : secLayer;
			// The index i keeps objects in step with the model's data sets, nulls included, so
			// getGraph(index) and getItemShapes(index) line up with model indices.
			objects.addElement(createGraph(ds, layer, i));
			// Mean lines are made only for one-dimensional bar, line and area sets (primary type 3
			// or below, benches excluded).
			if (properties.getGraphProperties().isShowMeanLine() && ds instanceof Chart1DDataSet
					&& ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) <= 3
					&& ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) != 1)
				meanLines.addElement(new Graph2DMeanLine(ds, this, layer, true, layer == primLayer, 0.5f));
		}
		// Ranges must be known before relocate(), because locate() measures the tick labels to
		// size the margins.
		calculateRanges();
		relocate();
	}

	/** The graph of a data set, by its chart type; null for the types this paper does not draw. */
	protected Chart2DObject createGraph(ChartDataSet ds, Chart2DLayer layer, int index)
	{
		int type = ds.getChartDataSetInfo().getChartType();
		int sub = ChartTypeInfo.getSubType(type);
		switch (ChartTypeInfo.getPrimType(type))
		{
			case 1:
				// Benches are drawn only in bench layout, where the values run along X.
				return horizontal && ds instanceof Chart1DDataSet ? new Graph2DBench(ds, this, layer) : null;
			case 0:
				if (!(ds instanceof Chart1DDataSet))
					return null;
				if (sub == ChartTypeInfo.STACKED)
					return new Graph2DBarSt(ds, this, layer, index);
				if (sub == ChartTypeInfo.PERCENT)
					return new Graph2DBarP(ds, this, layer, index);
				return new Graph2DBar(ds, this, layer, index);
			case 2:
				return ds instanceof Chart1DDataSet ? new Graph2DLine(ds, this, layer) : null;
			case 3:
				return ds instanceof Chart1DDataSet ? new Graph2DArea(ds, this, layer) : null;
			case 4:
				return ds instanceof Chart1DDataSet ? new Graph2DPie(ds, this, layer) : null;
			case 5:
				return ds instanceof Chart1DDataSet ? new Graph2DRadar(ds, this, layer) : null;
			case 6:
				return ds instanceof Chart1DDataSet ? new Graph2DGauge(ds, this, layer) : null;
			case 8:
				if (!(ds instanceof Chart2DDataSet))
					return null;
				Graph2DScatter scatter = new Graph2DScatter(ds, this, layer);
				// The scatter style comes from the subtype divided by 256; every scatter gets a
				// curve helper.
				scatter.scatterType = sub / 256;
				scatter.curve = new Graph2DScatterCurve();
				return scatter;
			case 9:
				return ds instanceof Chart3DDataSet ? new Graph2DBubble(ds, this, layer) : null;
			case 10:
				// Four-dimensional stock data gets the open-high-low-close graph; any other data
				// set class gets Graph2DStock.
				if (ds instanceof Chart4DDataSet)
					return new Graph2DStockOHLC(ds, this, layer);
				return new Graph2DStock(ds, this, layer);
			default:
				return null;
		}
	}

	/** Sets the value and X axes from the values of their data sets. */
	private void calculateRanges()
	{
		// Each pair is {min, max}, started inverted so the first value replaces both. A pair no
		// value reaches stays inverted, and calculate() then falls back to 0..1.
		double[] prim = {Double.MAX_VALUE, -Double.MAX_VALUE};
		double[] sec = {Double.MAX_VALUE, -Double.MAX_VALUE};
		double[] x = {Double.MAX_VALUE, -Double.MAX_VALUE};
		List sets = model.getChartDataSets();
		for (int k = 0; k < sets.size(); k++)
		{
			ChartDataSet ds = (ChartDataSet)sets.get(k);
			double[] y = ds.getChartDataSetInfo().getAxisInfo() == 0 ? prim : sec;
			int type = ds.getChartDataSetInfo().getChartType();
			int sub = ChartTypeInfo.getSubType(type);
			int p = ChartTypeInfo.getPrimType(type);
			int rows = ds.getSeriesSize();
			int cols = ds.getCategorySize();
			if (ds instanceof Chart1DDataSet)
			{
				Chart1DDataSet d = (Chart1DDataSet)ds;
				// Stacked and 100% sets are sized by per-category sums, positives and negatives
				// kept apart. For values 3, -1 and 2 in one category, pos is 5, neg is -1 and abs
				// is 6; a 100% set then adds 0.833 and -0.167. Null values are skipped.
				boolean stacked = p <= 3 && (sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT);
				for (int j = 0; j < cols; j++)
				{
					double pos = 0;
					double neg = 0;
					double abs = 0;
					for (int i = 0; i < rows; i++)
					{
						Number n = d.getOriginValue(i, j);
						if (n == null)
							continue;
						double v = n.doubleValue();
						abs += Math.abs(v);
						if (!stacked)
							add(y, v);
						else if (v >= 0)
							pos += v;
						else
							neg += v;
					}
					if (stacked)
					{
						if (sub == ChartTypeInfo.PERCENT && abs > 0)
						{
							pos /= abs;
							neg /= abs;
						}
						add(y, pos);
						add(y, neg);
					}
				}
			}
			// Scatter and bubble data put X on the X range and Y on the value range. Stock data
			// (type 10) puts all its values on the value range, since its X values are not
			// positions.
			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j < cols; j++)
				{
					if (ds instanceof Chart2DDataSet)
					{
						Chart2DDataSet d = (Chart2DDataSet)ds;
						if (p == 10)
						{
							add(y, d.getX(i, j));
							add(y, d.getY(i, j));
						}
						else
						{
							add(x, d.getX(i, j));
							add(y, d.getY(i, j));
						}
					}
					else if (ds instanceof Chart3DDataSet)
					{
						Chart3DDataSet d = (Chart3DDataSet)ds;
						if (p == 10)
						{
							add(y, d.getX(i, j));
							add(y, d.getY(i, j));
							add(y, d.getZ(i, j));
						}
						else
						{
							add(x, d.getX(i, j));
							add(y, d.getY(i, j));
						}
					}
					else if (ds instanceof Chart4DDataSet)
					{
						Chart4DDataSet d = (Chart4DDataSet)ds;
						add(y, d.getV1(i, j));
						add(y, d.getV2(i, j));
						add(y, d.getV3(i, j));
						add(y, d.getV4(i, j));
					}
				}
			}
		}
		calculate(valueAxis, prim);
		calculate(valueAxis2, sec);
		if (categoryAxis instanceof ChartNumericAxis)
			calculate((ChartNumericAxis)categoryAxis, x);
	}

	private static void add(double[] range, Number n)
	{
		if (n != null)
			add(range, n.doubleValue());
	}

	private static void add(double[] range, double v)
	{
		// NaN and infinite values are skipped so they cannot widen an axis without end.
		if (Double.isNaN(v) || Double.isInfinite(v))
			return;
		range[0] = Math.min(range[0], v);
		range[1] = Math.max(range[1], v);
	}

	private static void calculate(ChartNumericAxis axis, double[] range)
	{
		// An untouched range gives 0..1; ChartNumericAxis.calculate then stretches it to include 0
		// and rounds it to its tick pace.
		if (range[0] > range[1])
			axis.calculate(0, 1);
		else
			axis.calculate(range[0], range[1]);
	}

	/** The index of a data set in the model, -1 when it is not the model's. */
	public int indexOfDataSet(ChartDataSet ds)
	{
		// Found with List.indexOf, which matches by equals.
		return model.getChartDataSets().indexOf(ds);
	}

	/** The fills of the series of the index-th data set, as the legend numbers them. */
	public ChartFillPattern[] getSeriesPatterns(int index)
	{
		List sets = model.getChartDataSets();
		int offset = 0;
		// The offset is the number of series in earlier data sets, so colours continue across
		// sets. With sets of 3 and 2 series, index 1 gives offset 3, and its fills start at legend
		// entry 3.
		for (int i = 0; i < index && i < sets.size(); i++)
			offset += ((ChartDataSet)sets.get(i)).getSeriesSize();
		return chart.getFillPatternByArarry(offset);
	}

	/**
	 * The node style of a line: the shape of the series' legend icon when it has one, so the
	 * node looks like the legend; else the style of the properties.
	 */
	public int formatLineNode(int style, int iconStyle)
	{
		// An icon style within ChartIcon.BUILTINICON wins; a negative or larger style falls back
		// to the given style.
		if (iconStyle >= 0 && iconStyle < ChartIcon.BUILTINICON.length)
			return iconStyle;
		return style;
	}

	public Chart2DLayer getPrimLayer()
	{
		return primLayer;
	}

	public Chart2DLayer getSecLayer()
	{
		return secLayer;
	}

	/** The graph of the index-th data set, null when it draws none. */
	public Chart2DObject getGraph(int index)
	{
		return index >= 0 && index < objects.size() ? (Chart2DObject)objects.elementAt(index) : null;
	}

	public Shape[][] getItemShapes(int index)
	{
		Chart2DObject o = getGraph(index);
		return o == null ? null : o.getItemShapes();
	}

	public String[] getXLabels()
	{
		return xLabels;
	}

	public Shape[] getAxisXShapes()
	{
		return axisXShapes;
	}

	/** The label of a value of a value axis, through the filter of that axis's data. */
	String valueLabel(double v, boolean primary)
	{
		ChartDataFilter f = primary ? model.getPrimFilter() : model.getSecFilter();
		// Values within 1e-9 of zero show as 0, hiding tiny leftovers such as min + i * pace that
		// should be zero.
		Double d = new Double(Math.abs(v) < 1e-9 ? 0 : v);
		if (f != null)
			return f.filter(d);
		// Whole values below 1e15 print without a fraction (20.0 gives "20"); other values use
		// Double.toString. A filter, when set, decides the text alone.
		if (d.doubleValue() == Math.rint(d.doubleValue()) && Math.abs(v) < 1e15)
			return Long.toString((long)d.doubleValue());
		return d.toString();
	}

	private static double[] ticks(ChartNumericAxis axis)
	{
		double pace = axis.getTickPace();
		// A pace that is not positive (NaN included) or an empty range gives only the minimum as a
		// tick.
		if (!(pace > 0) || axis.getMax() <= axis.getMin())
			return new double[] {axis.getMin()};
		// Rounding absorbs float error in the count: min 0, max 100 and pace 20 give n = 5 and
		// ticks 0, 20, ..., 100. The count is capped at 1000 intervals.
		int n = (int)Math.round((axis.getMax() - axis.getMin()) / pace);
		if (n > 1000)
			n = 1000;
		double[] t = new double[n + 1];
		for (int i = 0; i <= n; i++)
			t[i] = axis.getMin() + i * pace;
		return t;
	}

	/**
	 * The widest tick label of an axis. locate() passes a null Graphics2D, so the text style
	 * measures without a graphics context here.
	 */
	private float labelWidth(ChartNumericAxis axis, boolean primary, Graphics2D g)
	{
		ChartTextStyle style = axis.getProperties().getLabelTextStyle();
		float w = 0;
		double[] t = ticks(axis);
		for (int i = 0; i < t.length; i++)
			w = Math.max(w, style.getDimension(g, valueLabel(t[i], primary)).width);
		return w;
	}

	/** Lays out the plot area and the X labels, and places the graphs. */
	public void locate()
	{
		// Lets locate() run before init(), building the layers on demand.
		if (primLayer == null)
			init();
		float w = bounds.width;
		float h = bounds.height;
		float left = properties.getLeftMargin();
		float top = properties.getTopMargin();
		float right = w - properties.getRightMargin();
		float bottom = h - properties.getBottomMargin();
		// Reset so radar and axis-less charts leave no X labels from an earlier layout.
		xLabels = null;
		axisXShapes = null;
		// Bench layout puts category names on the left and value labels at the bottom. Half the
		// widest value label is kept free on the right, since the last label is centred on the
		// plot's right edge.
		if (axes && horizontal)
		{
			ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
			ChartTextStyle ys = properties.getAxisYProperties().getLabelTextStyle();
			float nameWidth = 0;
			String[] names = model.getFilteredCategoryNames();
			for (int i = 0; i < names.length; i++)
				nameWidth = Math.max(nameWidth, xs.getDimension(null, names[i]).width);
			if (properties.isShowAxisX())
				left += nameWidth + TICK + GAP;
			// The height of the sample text "Xg" stands for one line of label text.
			if (properties.isShowAxisY())
				bottom -= ys.getDimension(null, "Xg").height + TICK + GAP;
			right -= labelWidth(valueAxis, true, null) / 2 + GAP;
			top += GAP;
		}
		else if (axes && !radar)
		{
			// Upright layout keeps room for Y labels on the left, Y2 labels on the right only when
			// a set uses Y2, and X labels at the bottom. Half a font height is added at the top so
			// the top Y label, centred on the plot edge, is not cut off.
			ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
			float fontHeight = xs.getDimension(null, "Xg").height;
			if (properties.isShowAxisY())
				left += labelWidth(valueAxis, true, null) + TICK + GAP;
			if (secondary && properties.isShowAxisY2())
				right -= labelWidth(valueAxis2, false, null) + TICK + GAP;
			if (properties.isShowAxisX())
				bottom -= fontHeight + TICK + GAP;
			top += fontHeight / 2;
			right -= GAP;
		}
		// Width and height are held to at least 1 pixel, so the scales stay finite when the
		// margins take up all the space.
		plot = new Rectangle2D.Float(left, top, Math.max(right - left, 1), Math.max(bottom - top, 1));
		int categories = model.getCategoryCount();
		// Both layers share one plot area and category count, so graphs on Y and Y2 line up along
		// X.
		primLayer.setPlotArea(plot, categories);
		secLayer.setPlotArea(plot, categories);
		if (axes && !radar)
			layoutXLabels();
		for (int i = 0; i < objects.size(); i++)
		{
			Chart2DObject o = (Chart2DObject)objects.elementAt(i);
			if (o != null)
			{
				// Each graph is initialised again on every layout, which reads its fills and value
				// label position afresh. It must follow setPlotArea, because locate() maps points
				// through the layer's plot.
				o.init();
				o.locate();
			}
		}
		for (int i = 0; i < meanLines.size(); i++)
		{
			Graph2DMeanLine m = (Graph2DMeanLine)meanLines.elementAt(i);
			m.init();
			m.locate();
		}
		needRelocate = false;
	}

	/** The X labels (category names, or the ticks of a numeric X) and their areas under the plot. */
	private void layoutXLabels()
	{
		ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
		if (horizontal)
		{
			xLabels = model.getFilteredCategoryNames();
			axisXShapes = new Shape[xLabels.length];
			// Bench categories split the plot height evenly, with each name centred on its slot
			// left of the axis; no names give a zero slot.
			float slot = xLabels.length == 0 ? 0 : plot.height / xLabels.length;
			for (int i = 0; i < xLabels.length; i++)
			{
				Rectangle2D.Float d = xs.getDimension(null, xLabels[i]);
				float cy = plot.y + slot * (i + 0.5f);
				axisXShapes[i] = new Rectangle2D.Float(plot.x - TICK - GAP - d.width, cy - d.height / 2, d.width, d.height);
			}
			return;
		}
		// X labels sit under the plot, below the tick and the gap.
		float y = plot.y + plot.height + TICK + GAP;
		if (numericX)
		{
			ChartNumericAxis axis = (ChartNumericAxis)categoryAxis;
			double[] t = ticks(axis);
			xLabels = new String[t.length];
			axisXShapes = new Shape[t.length];
			float scale = primLayer.getScaleX();
			for (int i = 0; i < t.length; i++)
			{
				xLabels[i] = valueLabel(t[i], true);
				Rectangle2D.Float d = xs.getDimension(null, xLabels[i]);
				// A numeric tick is centred at its offset from the axis minimum times the pixels
				// per X unit.
				float cx = plot.x + (float)(t[i] - axis.getMin()) * scale;
				axisXShapes[i] = new Rectangle2D.Float(cx - d.width / 2, y, d.width, d.height);
			}
			return;
		}
		xLabels = model.getFilteredCategoryNames();
		axisXShapes = new Shape[xLabels.length];
		// Category labels are centred in their slots. For a plot 300 wide with 3 categories, the
		// slot is 100 and the centres are 50, 150 and 250 past plot.x.
		float slot = primLayer.getXScale();
		for (int i = 0; i < xLabels.length; i++)
		{
			Rectangle2D.Float d = xs.getDimension(null, xLabels[i]);
			float cx = plot.x + slot * (i + 0.5f);
			axisXShapes[i] = new Rectangle2D.Float(cx - d.width / 2, y, d.width, d.height);
		}
	}

	private static ChartPenStyle pen(ChartPenStyle p, Color c)
	{
		// A missing pen becomes a 1-pixel pen in the given colour.
		return p != null ? p : new ChartPenStyle(1, new ChartColorPattern(c));
	}

	/** Paints a value axis on the left (primary) or right side of the plot, with its grid. */
	private void paintValueAxis(Graphics2D g, ChartNumericAxis axis, boolean primary)
	{
		ChartAxisProperties ap = axis.getProperties();
		Chart2DLayer layer = primary ? primLayer : secLayer;
		float x = primary ? plot.x : plot.x + plot.width;
		double[] t = ticks(axis);
		ChartPenStyle axisPen = pen(ap.getAxisPen(), Color.black);
		ChartPenStyle gridPen = pen(ap.getGridPen(), Color.lightGray);
		ChartTextStyle style = ap.getLabelTextStyle();
		for (int i = 0; i < t.length; i++)
		{
			// A tick's height is its value, clipped and measured from the axis minimum, times the
			// Y scale, turned to pixels by the layer. On a 0..100 axis with a plot 200 high at y
			// 10, tick 50 is 100 up and lands at y 110.
			float[][] pt = {{0, layer.availableValue((float)t[i]) * layer.getYScale()}};
			layer.transform(pt, pt);
			float y = pt[0][1];
			// Grid lines come from the primary axis only, so Y2 does not draw a second grid.
			if (ap.isShowGrid() && primary)
				gridPen.draw(g, new Line2D.Float(plot.x, y, plot.x + plot.width, y));
			// Ticks point outward: left of the plot for the primary axis, right of it for the
			// secondary.
			axisPen.draw(g, new Line2D.Float(primary ? x - TICK : x, y, primary ? x : x + TICK, y));
			if (ap.isShowTickMarkLabels())
			{
				String s = valueLabel(t[i], primary);
				Rectangle2D.Float d = style.getDimension(g, s);
				float tx = primary ? x - TICK - GAP - d.width : x + TICK + GAP;
				drawText(g, style, s, tx, y - d.height / 2);
			}
		}
		axisPen.draw(g, new Line2D.Float(x, plot.y, x, plot.y + plot.height));
	}

	/** The value axis of benches, under the plot, with its grid up the plot. */
	private void paintHorizontalValueAxis(Graphics2D g)
	{
		ChartAxisProperties ap = valueAxis.getProperties();
		ChartPenStyle axisPen = pen(ap.getAxisPen(), Color.black);
		ChartPenStyle gridPen = pen(ap.getGridPen(), Color.lightGray);
		ChartTextStyle style = ap.getLabelTextStyle();
		double range = valueAxis.getMax() - valueAxis.getMin();
		// For benches the value axis spans the plot width, so the scale is pixels per value along
		// X.
		float scale = range <= 0 ? 0 : (float)(plot.width / range);
		float y = plot.y + plot.height;
		double[] t = ticks(valueAxis);
		for (int i = 0; i < t.length; i++)
		{
			float x = plot.x + primLayer.availableValue((float)t[i]) * scale;
			if (ap.isShowGrid())
				gridPen.draw(g, new Line2D.Float(x, plot.y, x, y));
			axisPen.draw(g, new Line2D.Float(x, y, x, y + TICK));
			if (ap.isShowTickMarkLabels())
			{
				String s = valueLabel(t[i], true);
				Rectangle2D.Float d = style.getDimension(g, s);
				drawText(g, style, s, x - d.width / 2, y + TICK + GAP);
			}
		}
		axisPen.draw(g, new Line2D.Float(plot.x, y, plot.x + plot.width, y));
	}

	/** The category axis of benches, left of the plot. */
	private void paintVerticalCategoryAxis(Graphics2D g)
	{
		ChartAxisProperties ap = properties.getAxisXProperties();
		ChartPenStyle axisPen = pen(ap.getAxisPen(), Color.black);
		axisPen.draw(g, new Line2D.Float(plot.x, plot.y, plot.x, plot.y + plot.height));
		// Without labels from locate(), only the axis line is drawn.
		if (xLabels == null)
			return;
		ChartTextStyle style = ap.getLabelTextStyle();
		for (int i = 0; i < xLabels.length; i++)
		{
			Rectangle2D r = axisXShapes[i].getBounds2D();
			float cy = (float)r.getCenterY();
			axisPen.draw(g, new Line2D.Float(plot.x - TICK, cy, plot.x, cy));
			if (ap.isShowTickMarkLabels())
				drawText(g, style, xLabels[i], (float)r.getX(), (float)r.getY());
		}
	}

	private void paintXAxis(Graphics2D g)
	{
		ChartAxisProperties ap = properties.getAxisXProperties();
		ChartPenStyle axisPen = pen(ap.getAxisPen(), Color.black);
		float y = plot.y + plot.height;
		axisPen.draw(g, new Line2D.Float(plot.x, y, plot.x + plot.width, y));
		if (xLabels == null)
			return;
		ChartTextStyle style = ap.getLabelTextStyle();
		// Only every Nth label is drawn, but every category still gets its tick; a setting below 1
		// counts as 1.
		int every = Math.max(ap.getLabelEveryNTickMarks(), 1);
		for (int i = 0; i < xLabels.length; i++)
		{
			Rectangle2D r = axisXShapes[i].getBounds2D();
			float cx = (float)r.getCenterX();
			axisPen.draw(g, new Line2D.Float(cx, y, cx, y + TICK));
			if (ap.isShowTickMarkLabels() && i % every == 0)
				drawText(g, style, xLabels[i], (float)r.getX(), (float)r.getY());
		}
	}

	public void paint(Graphics2D g)
	{
		super.paint(g);
		// Re-layout happens before drawing whenever the paper has been flagged for it.
		if (needRelocate)
			locate();
		// A copy of the graphics takes the translation, so later components keep platform
		// coordinates; the copy is disposed in finally even if a graph throws.
		Graphics2D g2 = (Graphics2D)g.create();
		try
		{
			g2.translate(bounds.x, bounds.y);
			if (radar)
				((Chart2DRadarLayer)primLayer).paintGrid(g2);
			else if (axes && horizontal)
			{
				if (properties.isShowAxisY())
					paintHorizontalValueAxis(g2);
				if (properties.isShowAxisX())
					paintVerticalCategoryAxis(g2);
			}
			else if (axes)
			{
				if (properties.isShowAxisY())
					paintValueAxis(g2, valueAxis, true);
				if (secondary && properties.isShowAxisY2())
					paintValueAxis(g2, valueAxis2, false);
				if (properties.isShowAxisX())
					paintXAxis(g2);
			}
			int n = objects.size();
			for (int k = 0; k < n; k++)
			{
				// With reversed painting order the last data set paints first and ends up
				// underneath.
				int i = properties.isReversePaintingOrder() ? n - 1 - k : k;
				Chart2DObject o = (Chart2DObject)objects.elementAt(i);
				if (o != null)
					o.paint(g2);
			}
			// Mean lines are painted after all graphs so they stay on top.
			for (int i = 0; i < meanLines.size(); i++)
				((Graph2DMeanLine)meanLines.elementAt(i)).paint(g2);
		}
		finally
		{
			g2.dispose();
		}
	}

	/** The hint lines of the item at (x, y) of the platform, the topmost graph first. */
	public String[] search(int x, int y)
	{
		int n = objects.size();
		for (int k = 0; k < n; k++)
		{
			// The search order is the reverse of the painting order, so the graph drawn on top is
			// tested first.
			int i = properties.isReversePaintingOrder() ? k : n - 1 - k;
			Chart2DObject o = (Chart2DObject)objects.elementAt(i);
			if (o == null)
				continue;
			// Platform coordinates are shifted to the paper's own, the space the graphs' shapes
			// use.
			String[] s = o.search(x - bounds.x, y - bounds.y);
			if (s != null)
				return s;
		}
		return null;
	}
}
