/*
 * Builds the 3D line and area charts as one Chart3DStrip for each series and each pair of
 * neighbouring categories, then transforms, paints and hit-tests them. init fills tops and bases,
 * the y of each value and of its floor, and then builds the strips from them; a segment with a
 * null at either end is skipped and left null in strips. transform must run after init: it moves
 * the strips, builds a 10-pixel square hit shape around each non-null value, and stores the
 * shown-face bits that paint uses to pick its order.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The 3D line and area charts: each series a ribbon in its own row of the depth (series 0 in
 * front), one Chart3DStrip a segment between two categories with values; a line is a thin slab
 * through the values, an area a slab from the base (0, or the series below when stacked, all
 * series then in one row) up to them.
 */
public class Graph3DLine extends Chart3DObject
{
	private int row;
	private int col;
	private boolean area;
	private boolean stacked;
	/**
	 * The y of each value (tops) and of the level it rises from (bases), by series and category.
	 */
	private float[][] tops;
	private float[][] bases;
	private boolean[][] nullValue;
	private Chart3DStrip[][] strips;
	/**
	 * The near z of each series' strips; every strip is zDepth deep.
	 */
	private float[] zFront;
	private float zDepth;
	private Shape[][] itemShapes;
	private ChartFillPattern[] patterns;
	private int shown;

	Graph3DLine(ChartDataSet dataset, Chart3DPaper paper)
	{
		super(dataset, paper);
	}

	public void init()
	{
		int type = dataset.getChartDataSetInfo().getChartType();
		int sub = ChartTypeInfo.getSubType(type);
		// A prime type of 3 makes this an area chart; stacking is taken only for areas, so stacked
		// line subtypes draw unstacked.
		area = ChartTypeInfo.getPrimType(type) == 3;
		stacked = area && (sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT);
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		patterns = paper.getChartPlatform().getFillPatternByArarry(0);
		float[] unit = paper.getUnit();
		float[] length = paper.getLength();
		// All stacked series share a single row, and max guards against zero series.
		int rows = stacked ? 1 : Math.max(row, 1);
		float slot = length[2] / rows;
		// For example, a depth of 100 over 4 rows gives a slot of 25 and strips 15 deep.
		zDepth = slot * 0.6f;
		zFront = new float[row];
		tops = new float[row][col];
		bases = new float[row][col];
		nullValue = new boolean[row][col];
		// Unstacked areas rise from the paper's origin.
		float base = paper.availableOriginY(paper.getOriginY());
		for (int j = 0; j < col; j++)
		{
			double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
			// The running stacked total of the category, in data units.
			double level = 0;
			for (int i = 0; i < row; i++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				nullValue[i][j] = n == null;
				double v = n == null ? 0 : n.doubleValue();
				if (stacked && sub == ChartTypeInfo.PERCENT)
					v = sum == 0 ? 0 : v / sum;
				// A stacked series rises from the total before it to the total after it: values 2
				// and 3 give series 0 the range 0 to 2 and series 1 the range 2 to 5, each scaled
				// by unit[1].
				bases[i][j] = stacked ? paper.availableLength((float)(level * unit[1])) : base;
				if (stacked)
					level += v;
				tops[i][j] = paper.availableLength((float)((stacked ? level : v) * unit[1]));
			}
		}
		// With n categories there are n-1 segments, and none when there is at most one category.
		strips = new Chart3DStrip[row][Math.max(col - 1, 0)];
		ChartPenStyle pen = properties.getGraphProperties().getContourPen();
		boolean edges = properties.getGraphProperties().isContour() && pen != null;
		// The line's thickness is 1% of the y length, but at least 1.
		float thickness = Math.max(length[1] / 100f, 1f);
		for (int i = 0; i < row; i++)
		{
			int r = stacked ? 0 : i;
			// Each row is centred in its own slot, counted back from the far end of the depth;
			// with a depth of 100, a slot of 25 and zDepth 15, row 0 spans z 80 to 95.
			zFront[i] = length[2] - r * slot - (slot - zDepth) / 2 - zDepth;
			for (int j = 0; j + 1 < col; j++)
			{
				if (nullValue[i][j] || nullValue[i][j + 1])
					continue;
				// The ends sit at the centres of categories j and j+1.
				float x0 = unit[0] * (j + 0.5f);
				float x1 = unit[0] * (j + 1.5f);
				Chart3DStrip s = new Chart3DStrip(patterns[i % patterns.length], edges, pen);
				if (area)
				{
					// When the tops lie below the bases on average, as with negative values, the
					// two are swapped so that vertices 0-3 always come from the lower edge.
					boolean down = tops[i][j] + tops[i][j + 1] < bases[i][j] + bases[i][j + 1];
					float[] low = down ? tops[i] : bases[i];
					float[] high = down ? bases[i] : tops[i];
					s.addVertex(x0, low[j], zFront[i]);
					s.addVertex(x1, low[j + 1], zFront[i]);
					s.addVertex(x1, low[j + 1], zFront[i] + zDepth);
					s.addVertex(x0, low[j], zFront[i] + zDepth);
					s.addVertex(x0, high[j], zFront[i]);
					s.addVertex(x1, high[j + 1], zFront[i]);
					s.addVertex(x1, high[j + 1], zFront[i] + zDepth);
					s.addVertex(x0, high[j], zFront[i] + zDepth);
				}
				else
					s.setLineVertex(x0, tops[i][j], zFront[i], x1, tops[i][j + 1], zFront[i], thickness, zDepth);
				strips[i][j] = s;
			}
		}
	}

	public void locate()
	{
	}

	void transform(ChartMatrix matrix)
	{
		// Skipped segments stay null and are not transformed.
		for (int i = 0; i < row; i++)
			for (int j = 0; j < strips[i].length; j++)
				if (strips[i][j] != null)
					strips[i][j].transform(matrix);
		float[] unit = paper.getUnit();
		itemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				GeneralPath p = new GeneralPath();
				// A null value keeps an empty path, which no point can hit.
				if (!nullValue[i][j])
				{
					float[] v = {unit[0] * (j + 0.5f), tops[i][j], zFront[i] + zDepth};
					float[] t = new float[3];
					matrix.transform(v, t, 1);
					// A square of 10 pixels is centred on the value's transformed point.
					p.moveTo(t[0] - 5, t[1] + 5);
					p.lineTo(t[0] + 5, t[1] + 5);
					p.lineTo(t[0] + 5, t[1] - 5);
					p.lineTo(t[0] - 5, t[1] - 5);
					p.closePath();
				}
				itemShapes[i][j] = p;
			}
		}
		shown = paper.getShownFace();
	}

	/** Swaps the pairs of face bits, for a strip seen upside down. */
	private static int swapPairs(int bits)
	{
		// Bits k and k+1 are exchanged for k = 0, 2 and 4, so 0b000001 becomes 0b000010; bits
		// above 5 are dropped.
		int r = 0;
		for (int k = 0; k < 6; k += 2)
		{
			r |= ((bits >> k) & 1) << (k + 1);
			r |= ((bits >> (k + 1)) & 1) << k;
		}
		return r;
	}

	public void paint(Graphics2D g)
	{
		// walls are the faces turned away: the z0 wall means the viewer is on the z1 side, so the
		// rows at small z (the last series) are painted first
		boolean backFirst = ((shown >> 5) & 1) == 1;
		// The left-right order comes from bit 0 of the shown faces.
		boolean leftFirst = (shown & 1) == 0;
		ChartCompass compass = paper.getCompass();
		for (int n = 0; n < row; n++)
		{
			int i = backFirst ? row - 1 - n : n;
			int segments = strips[i].length;
			for (int m = 0; m < segments; m++)
			{
				int j = leftFirst ? m : segments - 1 - m;
				Chart3DStrip s = strips[i][j];
				if (s == null)
					continue;
				int faces = compass.shownFace(s.tVertex, 0);
				// When vertices 4 and 5 lie below vertices 0 and 1 in the untransformed y, the
				// strip is upside down, so its face pairs are swapped.
				if (s.vertex[4][1] < s.vertex[0][1] && s.vertex[5][1] < s.vertex[1][1])
					faces = swapPairs(faces);
				s.drawLine(g, faces);
			}
		}
	}

	Shape[][] getItemShapes(int n)
	{
		return itemShapes;
	}

	public String[] search(int x, int y)
	{
		return searchItems(itemShapes, row, col, x, y);
	}
}
