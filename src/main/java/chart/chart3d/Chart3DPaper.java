package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * The 3-D coordinate paper: a box of length[0] (the categories, unit[0] a slot) by length[1]
 * (the values from the axis minimum, unit[1] pixels a value unit, y up) by length[2] (the depth),
 * turned by the paper's rotation and projected (parallel) to fit the paper less its margins and
 * the room of the labels. The walls are the faces of the box turned away from the viewer; the
 * bars (Graph3DBarSi, St, P) and the line and area ribbons (Graph3DLine, a row of the depth a
 * series) and surfaces (Graph3DSurface, a row a series) of the data sets stand in it; pies
 * (Graph3DPie) stand in the paper without the box. When all the box graphs are benches
 * (Graph3DBench) the values run along x and the categories down y instead. Everything is drawn relative to the paper's location.
 */
public class Chart3DPaper extends ChartCoordinatePaper
{
	/**
	 * Pixels of one box slot before the scales, so 4 categories at scale 1 make a floor 400 wide.
	 */
	static final float SLOT = 100f;
	static final int GAP = 3;

	public ChartDataSetModel model;
	public ChartNumericAxis valueAxis;

	protected Vector objects = new Vector();
	private ChartCompass compass = new ChartCompass();
	private ChartMatrix matrix = new ChartMatrix();
	private float[] length = new float[3];
	private float[] unit = new float[3];
	private int shownFace;
	/** The rows of the depth: one a series of a line or area chart, else one. */
	private int rows = 1;
	/** False when the paper shows only pies: no box, no axes. */
	private boolean box = true;
	/**
	 * The box graphs are all benches: the values run along x (unit[0] a value unit), the categories
	 * down y (unit[1] a slot, category 0 at the top).
	 */
	private boolean horizontal;
	private float[][] boxVertex = new float[8][3];
	private float[][] tBoxVertex = new float[8][2];
	private String[] xLabels;
	private Shape[] axisXShapes;

	public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		super(platform, properties);
		this.model = platform.getDataSetModel();
	}

	public void init()
	{
		model = platform.getDataSetModel();
		objects.removeAllElements();
		valueAxis = new ChartNumericAxis(properties.getAxisYProperties());
		List sets = model.getChartDataSets();
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		rows = 1;
		box = false;
		boolean benches = false;
		boolean upright = false;
		// The first pass settles the orientation before any graph is built, because benches are
		// only made on a horizontal paper. Pies (4) leave it open; any other type forces it
		// upright.
		for (int k = 0; k < sets.size(); k++)
		{
			int prim = ChartTypeInfo.getPrimType(((ChartDataSet)sets.get(k)).getChartDataSetInfo().getChartType());
			if (prim == 1)
				benches = true;
			else if (prim != 4)
				upright = true;
		}
		horizontal = benches && !upright;
		for (int k = 0; k < sets.size(); k++)
		{
			ChartDataSet ds = (ChartDataSet)sets.get(k);
			int type = ds.getChartDataSetInfo().getChartType();
			Chart3DObject o = null;
			int prim = ChartTypeInfo.getPrimType(type);
			// Any set that is not a one-dimensional pie needs the box, even when it draws nothing.
			if (prim == 4 && ds instanceof Chart1DDataSet)
				o = new Graph3DPie(ds, this);
			else
				box = true;
			if ((prim <= 3 || prim == 7) && ds instanceof Chart1DDataSet)
			{
				int sub = ChartTypeInfo.getSubType(type);
				if (prim == 7)
				{
					o = new Graph3DSurface(ds, this);
					rows = Math.max(rows, ds.getSeriesSize());
				}
				else if (prim == 2 || prim == 3)
					o = new Graph3DLine(ds, this);
				else if (prim == 1)
					o = horizontal ? new Graph3DBench(ds, this) : null;
				else if (sub == ChartTypeInfo.STACKED)
					o = new Graph3DBarSt(ds, this);
				else if (sub == ChartTypeInfo.PERCENT)
					o = new Graph3DBarP(ds, this);
				else
					o = new Graph3DBarSi(ds, this);
				// Unstacked lines and areas take one depth row a series; stacked and percent ones
				// share a single row.
				if (prim == 2 || prim == 3)
					rows = Math.max(rows, sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT ? 1 : ds.getSeriesSize());
				// Stacked sets sum their signs separately (3, -2, 5 give 8 and -2); the others
				// take the extremes (5 and -2). pos and neg start at 0, so the axis always holds
				// 0.
				boolean stacked = prim != 7 && (sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT);
				Chart1DDataSet d = (Chart1DDataSet)ds;
				for (int j = 0; j < ds.getCategorySize(); j++)
				{
					double pos = 0;
					double neg = 0;
					double abs = 0;
					for (int i = 0; i < ds.getSeriesSize(); i++)
					{
						Number n = d.getOriginValue(i, j);
						if (n == null)
							continue;
						double v = n.doubleValue();
						abs += Math.abs(v);
						if (v >= 0)
							pos = stacked ? pos + v : Math.max(pos, v);
						else
							neg = stacked ? neg + v : Math.min(neg, v);
					}
					// Percent turns the sums into shares of the absolute sum: 8 and -2 over 10
					// give 0.8 and -0.2.
					if (sub == ChartTypeInfo.PERCENT && abs > 0)
					{
						pos /= abs;
						neg /= abs;
					}
					min = Math.min(min, neg);
					max = Math.max(max, pos);
				}
			}
			objects.addElement(o);
		}
		// No set gave a value (only pies, or no categories), so the axis falls back to 0..1.
		if (min > max)
			valueAxis.calculate(0, 1);
		else
			valueAxis.calculate(min, max);
		// Surfaces take their legend labels only after the axis is calculated.
		for (int k = 0; k < objects.size(); k++)
			if (objects.elementAt(k) instanceof Graph3DSurface)
				((Graph3DSurface)objects.elementAt(k)).setLegendLabels(platform);
		relocate();
	}

	/** The chart types of the data sets. */
	public int[] getIntType()
	{
		List sets = model.getChartDataSets();
		int[] types = new int[sets.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((ChartDataSet)sets.get(i)).getChartDataSetInfo().getChartType();
		return types;
	}

	public ChartCompass getCompass()
	{
		return compass;
	}

	/** The size of a category slot, of a value unit and of the depth; a copy. */
	public float[] getUnit()
	{
		return unit.clone();
	}

	/** The sides of the box; a copy. */
	public float[] getLength()
	{
		return length.clone();
	}

	/** The height of the value 0 over the box's floor (not clipped). */
	public float getOriginY()
	{
		// Can fall outside the box when the axis does not hold 0.
		return (float)(-valueAxis.getMin() * unit[1]);
	}

	/** A height clipped to the box. */
	public float availableOriginY(float y)
	{
		return Math.max(0, Math.min(length[1], y));
	}

	/** The height of a value given as value * unit[1], clipped to the box. */
	public float availableLength(float scaled)
	{
		// With min -10 and unit[1] 3, value 5 arrives as 15 and sits at 45.
		return availableOriginY(scaled - (float)(valueAxis.getMin() * unit[1]));
	}

	/** A value's place along x on a paper of benches, clipped to the box. */
	public float availableX(float v)
	{
		float x = (float)((v - valueAxis.getMin()) * unit[0]);
		return Math.max(0, Math.min(length[0], x));
	}

	/** The faces of the box turned away from the viewer (the walls), bits as ChartCompass gives. */
	public int getShownFace()
	{
		return shownFace;
	}

	public ChartMatrix getMatrix()
	{
		return matrix;
	}

	/** The graph of the index-th data set, null when it draws none. */
	public Chart3DObject getGraph(int index)
	{
		return index >= 0 && index < objects.size() ? (Chart3DObject)objects.elementAt(index) : null;
	}

	public Shape[][] getItemShapes(int index)
	{
		Chart3DObject o = getGraph(index);
		return o == null ? null : o.getItemShapes(0);
	}

	public String[] getXLabels()
	{
		return xLabels;
	}

	public Shape[] getAxisXShapes()
	{
		return axisXShapes;
	}

	/**
	 * The rotation of the view, from the angles of the properties with their signs as in the
	 * rotation matrix the loaders store (a positive angleX looks from above): about Y first, then
	 * X, then Z, so the upright edges of the box stay upright when angleZ is 0.
	 */
	private float[] rotation()
	{
		ChartMatrix m = new ChartMatrix();
		m.yrot(properties.getAngleY());
		m.xrot(-properties.getAngleX());
		m.zrot(properties.getAngleZ());
		return m.getMatrix();
	}

	/** Rotation about the box centre, y turned down, scaled by s and moved to (tx, ty). */
	private ChartMatrix projection(float[] r, float s, float tx, float ty)
	{
		float cx = length[0] / 2;
		float cy = length[1] / 2;
		float cz = length[2] / 2;
		float[] m = new float[12];
		// Flipping the y row turns paper y (up) into screen y (down).
		float[] sign = {s, -s, s};
		float[] move = {tx, ty, 0};
		for (int row = 0; row < 3; row++)
		{
			float a = r[row * 4];
			float b = r[row * 4 + 1];
			float c = r[row * 4 + 2];
			m[row * 4] = sign[row] * a;
			m[row * 4 + 1] = sign[row] * b;
			m[row * 4 + 2] = sign[row] * c;
			// Subtracts the turned centre, so the box turns about its centre before the move.
			m[row * 4 + 3] = -sign[row] * (a * cx + b * cy + c * cz) + move[row];
		}
		return new ChartMatrix(m);
	}

	private void setBox(float[][] v, float x0, float x1, float y0, float y1, float z0, float z1)
	{
		float[][] c = {{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}, {x0, y1, z0}, {x1, y1, z0}, {x1, y1, z1}, {x0, y1, z1}};
		for (int i = 0; i < 8; i++)
			v[i] = c[i];
	}

	private float[][] project(ChartMatrix m, float[][] points)
	{
		int n = points.length;
		float[] v = new float[n * 3];
		float[] tv = new float[n * 3];
		for (int i = 0; i < n; i++)
		{
			v[i * 3] = points[i][0];
			v[i * 3 + 1] = points[i][1];
			v[i * 3 + 2] = points[i][2];
		}
		m.transform(v, tv, n);
		// The depth coordinate is dropped; the projection is parallel.
		float[][] out = new float[n][2];
		for (int i = 0; i < n; i++)
		{
			out[i][0] = tv[i * 3];
			out[i][1] = tv[i * 3 + 1];
		}
		return out;
	}

	String valueLabel(double v)
	{
		ChartDataFilter f = model.getPrimFilter();
		// Values within 1e-9 of zero print as 0, so ticks that drift from summed paces show no
		// tiny remainder.
		Double d = new Double(Math.abs(v) < 1e-9 ? 0 : v);
		if (f != null)
			return f.filter(d);
		// Whole values under 1e15 print without ".0" and stay exact in the long cast.
		if (d.doubleValue() == Math.rint(d.doubleValue()) && Math.abs(v) < 1e15)
			return Long.toString((long)d.doubleValue());
		return d.toString();
	}

	private double[] ticks()
	{
		double pace = valueAxis.getTickPace();
		// A pace that is zero, negative or NaN, or an empty range, gives only the minimum tick.
		if (!(pace > 0) || valueAxis.getMax() <= valueAxis.getMin())
			return new double[] {valueAxis.getMin()};
		// Rounding keeps the last tick when float drift leaves 3.9999 steps; the count is capped
		// at 1000. Min 0, max 10, pace 2.5 give ticks 0, 2.5, 5, 7.5, 10.
		int n = Math.min((int)Math.round((valueAxis.getMax() - valueAxis.getMin()) / pace), 1000);
		double[] t = new double[n + 1];
		for (int i = 0; i <= n; i++)
			t[i] = valueAxis.getMin() + i * pace;
		return t;
	}

	/** Sizes the box, fits its projection into the paper and places the bars. */
	public void locate()
	{
		if (valueAxis == null)
			init();
		int categories = Math.max(model.getCategoryCount(), 1);
		// The value side always gets 3 slots and the category side one slot a category.
		length[0] = SLOT * (horizontal ? 3 : categories) * properties.getScaleX();
		length[1] = SLOT * (horizontal ? categories : 3) * properties.getScaleY();
		length[2] = SLOT * properties.getScaleZ() * rows;
		double range = valueAxis.getMax() - valueAxis.getMin();
		if (horizontal)
		{
			// An empty range gives a zero unit, so every value lies on the floor or left wall.
			unit[0] = range > 0 ? (float)(length[0] / range) : 0;
			unit[1] = length[1] / categories;
		}
		else
		{
			unit[0] = length[0] / categories;
			unit[1] = range > 0 ? (float)(length[1] / range) : 0;
		}
		// The depth unit is the whole depth, not one row.
		unit[2] = length[2];

		ChartTextStyle ys = properties.getAxisYProperties().getLabelTextStyle();
		ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
		float labelWidth = 0;
		double[] t = ticks();
		for (int i = 0; i < t.length; i++)
			labelWidth = Math.max(labelWidth, ys.getDimension(null, valueLabel(t[i])).width);
		float fontHeight = xs.getDimension(null, "Xg").height;
		if (horizontal)
		{
			float nameWidth = 0;
			String[] names = model.getFilteredCategoryNames();
			for (int i = 0; i < names.length; i++)
				nameWidth = Math.max(nameWidth, xs.getDimension(null, names[i]).width);
			// On a bench paper the left room holds the category names, and the value labels go
			// below.
			labelWidth = properties.isShowAxisX() ? nameWidth : 0;
		}
		float left = properties.getLeftMargin() + (properties.isShowAxisY() || horizontal ? labelWidth + 2 * GAP : 0);
		// Half a line above the box keeps the top value label, centred on its grid line, inside
		// the paper.
		float top = properties.getTopMargin() + fontHeight / 2;
		float right = bounds.width - properties.getRightMargin() - GAP;
		float bottom = bounds.height - properties.getBottomMargin() - (properties.isShowAxisX() ? fontHeight + 2 * GAP : 0);
		float w = Math.max(right - left, 1);
		float h = Math.max(bottom - top, 1);

		float[] r = rotation();
		setBox(boxVertex, 0, length[0], 0, length[1], 0, length[2]);
		// The box is first projected at scale 1 without a move, only to measure its extent.
		float[][] unitBox = project(projection(r, 1, 0, 0), boxVertex);
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i++)
		{
			minX = Math.min(minX, unitBox[i][0]);
			maxX = Math.max(maxX, unitBox[i][0]);
			minY = Math.min(minY, unitBox[i][1]);
			maxY = Math.max(maxY, unitBox[i][1]);
		}
		// The floor of 1e-3 keeps a flat extent from dividing by zero. An extent of 200 in a width
		// of 400 gives s 2, unless the height is tighter.
		float s = Math.min(w / Math.max(maxX - minX, 1e-3f), h / Math.max(maxY - minY, 1e-3f));
		float tx = left + w / 2 - s * (minX + maxX) / 2;
		float ty = top + h / 2 - s * (minY + maxY) / 2;
		matrix = projection(r, s, tx, ty);
		tBoxVertex = project(matrix, boxVertex);
		// The walls are the faces not turned to the viewer; edge-on faces count as walls.
		shownFace = ~compass.shownFace(tBoxVertex, 0) & 63;

		String[] names = model.getFilteredCategoryNames();
		xLabels = box ? names : null;
		axisXShapes = new Shape[box ? names.length : 0];
		for (int j = 0; j < axisXShapes.length; j++)
		{
			Rectangle2D.Float d = xs.getDimension(null, names[j]);
			if (horizontal)
			{
				// Bench names sit right-aligned left of the front edge of the left wall, category
				// 0 at the top.
				float[][] p = project(matrix, new float[][] {{0, length[1] - unit[1] * (j + 0.5f), length[2]}});
				axisXShapes[j] = new Rectangle2D.Float(p[0][0] - GAP - d.width, p[0][1] - d.height / 2, d.width, d.height);
				continue;
			}
			// Category names are centred below the front edge of the floor, in the middle of their
			// slot.
			float[][] p = project(matrix, new float[][] {{unit[0] * (j + 0.5f), 0, length[2]}});
			axisXShapes[j] = new Rectangle2D.Float(p[0][0] - d.width / 2, p[0][1] + GAP, d.width, d.height);
		}

		for (int i = 0; i < objects.size(); i++)
		{
			Chart3DObject o = (Chart3DObject)objects.elementAt(i);
			if (o != null)
			{
				// Graphs build their corners from unit and length, so they must run after both are
				// set and before the transform.
				o.init();
				o.transform(matrix);
			}
		}
		needRelocate = false;
	}

	private GeneralPath face(int k)
	{
		GeneralPath p = new GeneralPath();
		int[] f = ChartCompass.FACES[k];
		p.moveTo(tBoxVertex[f[0]][0], tBoxVertex[f[0]][1]);
		for (int i = 1; i < 4; i++)
			p.lineTo(tBoxVertex[f[i]][0], tBoxVertex[f[i]][1]);
		p.closePath();
		return p;
	}

	/** The walls, the grid on them, the value labels at the left and the category labels below. */
	private void paintBox(Graphics2D g)
	{
		ChartFillPattern wallFill = properties.getWallProperties() != null ? properties.getWallProperties().getPattern1() : null;
		ChartPenStyle wallPen = properties.getWallProperties() != null ? properties.getWallProperties().getBorder() : null;
		if (wallPen == null)
			wallPen = new ChartPenStyle(1, new ChartColorPattern(Color.gray));
		// Only walls are drawn; the fill needs showWall, while the border is always drawn, in gray
		// by default.
		for (int k = 0; k < 6; k++)
		{
			if (((shownFace >> k) & 1) == 0)
				continue;
			GeneralPath p = face(k);
			if (properties.isShowWall() && wallFill != null)
				wallFill.fill(g, p);
			wallPen.draw(g, p);
		}
		ChartAxisProperties ap = properties.getAxisYProperties();
		ChartPenStyle grid = ap.getGridPen() != null ? ap.getGridPen() : new ChartPenStyle(1, new ChartColorPattern(Color.lightGray));
		ChartTextStyle ys = ap.getLabelTextStyle();
		double[] t = ticks();
		for (int i = 0; horizontal && i < t.length; i++)
		{
			float x = availableX((float)t[i]);
			// Each grid line runs along the floor from front to back, then up the back wall.
			float[][] p = project(matrix, new float[][] {{x, 0, length[2]}, {x, 0, 0}, {x, length[1], 0}});
			if (ap.isShowGrid())
			{
				grid.draw(g, new Line2D.Float(p[0][0], p[0][1], p[1][0], p[1][1]));
				grid.draw(g, new Line2D.Float(p[1][0], p[1][1], p[2][0], p[2][1]));
			}
			if (properties.isShowAxisY() && ap.isShowTickMarkLabels())
			{
				String s = valueLabel(t[i]);
				Rectangle2D.Float d = ys.getDimension(g, s);
				drawText(g, ys, s, p[0][0] - d.width / 2, Math.max(p[0][1], p[1][1]) + GAP);
			}
		}
		for (int i = 0; !horizontal && i < t.length; i++)
		{
			float y = availableLength((float)(t[i] * unit[1]));
			// Each grid line runs along the left wall from front to back, then across the back
			// wall.
			float[][] p = project(matrix, new float[][] {{0, y, length[2]}, {0, y, 0}, {length[0], y, 0}});
			if (ap.isShowGrid())
			{
				grid.draw(g, new Line2D.Float(p[0][0], p[0][1], p[1][0], p[1][1]));
				grid.draw(g, new Line2D.Float(p[1][0], p[1][1], p[2][0], p[2][1]));
			}
			if (properties.isShowAxisY() && ap.isShowTickMarkLabels())
			{
				String s = valueLabel(t[i]);
				Rectangle2D.Float d = ys.getDimension(g, s);
				float x = Math.min(p[0][0], p[1][0]) - GAP - d.width;
				drawText(g, ys, s, x, p[0][1] - d.height / 2);
			}
		}
		if (properties.isShowAxisX() && xLabels != null && properties.getAxisXProperties().isShowTickMarkLabels())
		{
			ChartTextStyle xs = properties.getAxisXProperties().getLabelTextStyle();
			for (int j = 0; j < xLabels.length; j++)
			{
				Rectangle2D r = axisXShapes[j].getBounds2D();
				drawText(g, xs, xLabels[j], (float)r.getX(), (float)r.getY());
			}
		}
	}

	public void paint(Graphics2D g)
	{
		super.paint(g);
		if (needRelocate)
			locate();
		// A copy keeps the translation out of the caller's graphics; finally disposes it even when
		// a graph throws.
		Graphics2D g2 = (Graphics2D)g.create();
		try
		{
			g2.translate(bounds.x, bounds.y);
			if (box)
				paintBox(g2);
			for (int i = 0; i < objects.size(); i++)
			{
				Chart3DObject o = (Chart3DObject)objects.elementAt(i);
				if (o != null)
					o.paint(g2);
			}
		}
		finally
		{
			g2.dispose();
		}
	}
}
