/*
 * Builds one eight-vertex ChartCube for each series and category of a 3D horizontal bar chart,
 * then transforms, paints and hit-tests those cubes. init works out every cube from the data set
 * and the paper's lengths. transform must follow init: it moves each cube by the matrix and stores
 * the paper's shown-face bits, which paint reads to choose its drawing order. A null value still
 * gets a cube, of zero length, but it is flagged in nullValue, and paint, getItemShapes and search
 * all skip it.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The 3D bench (horizontal bar) chart, clustered, stacked or 100% stacked, on a paper turned for
 * benches: the values along x from the axis minimum, the categories down y (category 0 at the
 * top), one ChartCube a bar in the middle of the depth.
 */
public class Graph3DBench extends Chart3DObject
{
	/**
	 * The number of series; each series gets one row of cubes.
	 */
	private int row;
	private int col;
	private ChartCube[][] cubes;
	/**
	 * True where the data set's value is null, set in init.
	 */
	private boolean[][] nullValue;
	/**
	 * The paper's shown-face bits, taken after the last transform.
	 */
	private int shown;

	Graph3DBench(ChartDataSet dataset, Chart3DPaper paper)
	{
		super(dataset, paper);
	}

	public void init()
	{
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		int sub = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
		// The percent subtype stacks like the stacked one, only on values scaled to each
		// category's absolute sum.
		boolean stacked = sub == ChartTypeInfo.STACKED || sub == ChartTypeInfo.PERCENT;
		float[] length = paper.getLength();
		// Each category gets an equal band of the y length, and max guards against zero
		// categories; for example a length of 300 with 3 categories gives a slot of 100.
		float slot = length[1] / Math.max(col, 1);
		// The bar width is taken only when it lies in (0, 1]; any other value falls back to 0.8 of
		// the slot.
		float share = properties.getGraphProperties().getBarWidth() > 0 && properties.getGraphProperties().getBarWidth() <= 1
				? properties.getGraphProperties().getBarWidth() : 0.8f;
		// Stacked bars use the whole share, while clustered bars split it among the series; with a
		// slot of 100, a share of 0.8 and 4 series, each bar is 20 thick, or 80 when stacked.
		float thick = stacked || row == 0 ? slot * share : slot * share / row;
		// Every cube spans the middle half of the depth.
		float z0 = length[2] / 4;
		float z1 = length[2] * 3 / 4;
		ChartFillPattern[] patterns = paper.getChartPlatform().getFillPatternByArarry(0);
		cubes = new ChartCube[row][col];
		nullValue = new boolean[row][col];
		for (int j = 0; j < col; j++)
		{
			double sum = ((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
			// Separate running totals let positive values stack out from zero one way and negative
			// values the other way.
			float positive = 0;
			float negative = 0;
			for (int i = 0; i < row; i++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				nullValue[i][j] = n == null;
				float v = n == null ? 0 : n.floatValue();
				// For example, values 30 and -10 have an absolute sum of 40, so they become 0.75
				// and -0.25; a sum of 0 gives 0.
				if (sub == ChartTypeInfo.PERCENT)
					v = sum == 0 ? 0 : (float)(v / sum);
				float from = 0;
				float to = v;
				if (stacked && v >= 0)
				{
					// Each positive bar starts where the previous positive one ended: values 2 and
					// 3 give [0, 2] and [2, 5].
					from = positive;
					positive += v;
					to = positive;
				}
				else if (stacked)
				{
					from = negative;
					negative += v;
					to = negative;
				}
				float a = paper.availableX(from);
				float b = paper.availableX(to);
				// Ordering the two mapped ends keeps x0 <= x1 for negative values as well.
				float x0 = Math.min(a, b);
				float x1 = Math.max(a, b);
				// Categories run downward from length[1], and half of the unused slot is left
				// above each bar. With 300, a slot of 100 and a share of 0.8, category 0 has its
				// top at 290; clustered with 2 series (thick 40), series 1 has its top at 250.
				float top = length[1] - slot * j - slot * (1 - share) / 2 - (stacked ? 0 : i * thick);
				float y0 = top - thick;
				ChartCube cube = new ChartCube();
				// Vertices 0-3 lie on the lower y and vertices 4-7 on the top, in the same x/z
				// order.
				cube.addVertex(x0, y0, z0);
				cube.addVertex(x1, y0, z0);
				cube.addVertex(x1, y0, z1);
				cube.addVertex(x0, y0, z1);
				cube.addVertex(x0, top, z0);
				cube.addVertex(x1, top, z0);
				cube.addVertex(x1, top, z1);
				cube.addVertex(x0, top, z1);
				cube.setNumber(new int[3]);
				cube.setThresholdColor(new Color[0], 1f);
				// With vary-colors set and a single series, each category takes its own pattern;
				// otherwise each series does. The modulo wraps the index when there are more items
				// than patterns.
				cube.setPattern(patterns[(properties.getGraphProperties().isVaryColorbyValues() && row == 1 ? j : i) % patterns.length]);
				cube.isNullValueBar(nullValue[i][j]);
				cubes[i][j] = cube;
			}
		}
	}

	public void locate()
	{
	}

	void transform(ChartMatrix matrix)
	{
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				cubes[i][j].transform(matrix);
		shown = paper.getShownFace();
	}

	public void paint(Graphics2D g)
	{
		ChartPenStyle pen = properties.getGraphProperties().getContourPen();
		boolean contour = properties.getGraphProperties().isContour() && pen != null;
		// the bottom wall shown means the viewer looks from above: the lower bars (the last
		// categories) first, so the upper ones cover them
		boolean fromBottom = ((shown >> 3) & 1) == 1;
		for (int n = 0; n < col; n++)
		{
			// When the viewer looks from above, categories are painted from the last one up to the
			// first.
			int j = fromBottom ? col - 1 - n : n;
			for (int i = row - 1; i >= 0; i--)
			{
				if (nullValue[i][j])
					continue;
				// With no contour, a default ChartPenStyle is passed in.
				cubes[i][j].draw1(g, paper.getCompass().shownFace(cubes[i][j].tVertex, 0), contour, true,
						contour ? pen : new ChartPenStyle());
			}
		}
	}

	Shape[][] getItemShapes(int n)
	{
		Shape[][] shapes = new Shape[row][col];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				shapes[i][j] = nullValue[i][j] ? null : cubes[i][j].outline();
		return shapes;
	}

	public String[] search(int x, int y)
	{
		drilldown = null;
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// The first hit wins, scanning series by series, and null cells can't be hit.
				if (!nullValue[i][j] && cubes[i][j].inBar(i, j, x, y))
				{
					return hitItem(i, j);
				}
			}
		}
		// Null when no bar contains the point.
		return null;
	}
}
