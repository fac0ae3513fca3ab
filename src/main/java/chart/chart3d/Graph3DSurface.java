package chart.chart3d;

import chart.ChartPlatform;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3D surface: the values over the categories (x) and the series (the rows of the depth,
 * series 0 in front), one Chart3DStrip quad a cell between four neighbouring values, filled with
 * the surface pattern of the value band (a tick interval of the value axis) of the cell's mean.
 * The bands are the legend's labels (ChartPlatform.setSurfaceLegendLabels). A null value counts
 * as the axis minimum.
 */
public class Graph3DSurface extends Chart3DObject
{
	private int row;
	private int col;
	private float[][] heights;
	private float[] zs;
	private Chart3DStrip[][] cells;
	private Shape[][] itemShapes;
	private int shown;

	Graph3DSurface(ChartDataSet dataset, Chart3DPaper paper)
	{
		super(dataset, paper);
	}

	/** The lower ends of the bands, the axis's ticks. */
	private double[] bands()
	{
		double min = paper.valueAxis.getMin();
		double max = paper.valueAxis.getMax();
		double pace = paper.valueAxis.getTickPace();
		// The band count is the axis range over the tick pace, rounded and kept within 1 to 100.
		// No pace or an empty range gives one band. Example: min 0, max 100, pace 20 give 5 bands
		// starting at 0, 20, 40, 60 and 80.
		int n = pace > 0 && max > min ? Math.max(1, Math.min(100, (int)Math.round((max - min) / pace))) : 1;
		double[] b = new double[n];
		for (int i = 0; i < n; i++)
			b[i] = min + i * (n == 1 ? 0 : pace);
		return b;
	}

	/** Sets the band labels on the platform, for its legend. */
	void setLegendLabels(ChartPlatform platform)
	{
		double[] b = bands();
		double pace = paper.valueAxis.getTickPace();
		List labels = new ArrayList();
		for (int i = 0; i < b.length; i++)
			labels.add(paper.valueLabel(b[i]) + " - " + paper.valueLabel(b.length == 1 ? paper.valueAxis.getMax() : b[i] + pace));
		platform.setSurfaceLegendLabels(labels);
	}

	public void init()
	{
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		float[] unit = paper.getUnit();
		float[] length = paper.getLength();
		// Each series gets an equal row of the depth, centred at zs. Example: depth 100 with 4
		// series gives zs of 87.5, 62.5, 37.5 and 12.5.
		float slot = length[2] / Math.max(row, 1);
		heights = new float[row][col];
		zs = new float[row];
		double[] b = bands();
		for (int i = 0; i < row; i++)
		{
			zs[i] = length[2] - slot * (i + 0.5f);
			for (int j = 0; j < col; j++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				// A null value is drawn at height 0.
				heights[i][j] = n == null ? 0 : paper.availableLength(n.floatValue() * unit[1]);
			}
		}
		ChartPenStyle pen = properties.getGraphProperties().getContourPen();
		if (pen == null)
			pen = new ChartPenStyle(1, new ChartColorPattern(Color.gray));
		// There are one fewer cells than values each way, so a single series or a single category
		// gives no cells.
		cells = new Chart3DStrip[Math.max(row - 1, 0)][Math.max(col - 1, 0)];
		for (int i = 0; i + 1 < row; i++)
		{
			for (int j = 0; j + 1 < col; j++)
			{
				float x0 = unit[0] * (j + 0.5f);
				float x1 = unit[0] * (j + 1.5f);
				double mean = 0;
				for (int k = 0; k < 4; k++)
				{
					// k walks the four corners: k / 2 is the series offset and k % 2 the category
					// offset.
					Number n = ((Chart1DDataSet)dataset).getOriginValue(i + k / 2, j + k % 2);
					mean += n == null ? paper.valueAxis.getMin() : n.doubleValue();
				}
				mean /= 4;
				int band = 0;
				// The band is the last one whose lower end is not above the mean. A mean below the
				// first lower end falls in band 0.
				for (int k = 0; k < b.length; k++)
					if (mean >= b[k])
						band = k;
				Chart3DStrip s = new Chart3DStrip(paper.getChartPlatform().getChartFillPatternForSurface(band), true, pen);
				s.setSurfaceVertex(x0, heights[i][j], zs[i], x1, heights[i][j + 1], zs[i],
						x1, heights[i + 1][j + 1], zs[i + 1], x0, heights[i + 1][j], zs[i + 1]);
				cells[i][j] = s;
			}
		}
	}

	public void locate()
	{
	}

	void transform(ChartMatrix matrix)
	{
		float[] unit = paper.getUnit();
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				cells[i][j].transform(matrix);
		itemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				float[] v = {unit[0] * (j + 0.5f), heights[i][j], zs[i]};
				float[] t = new float[3];
				matrix.transform(v, t, 1);
				GeneralPath p = new GeneralPath();
				p.moveTo(t[0] - 5, t[1] + 5);
				p.lineTo(t[0] + 5, t[1] + 5);
				p.lineTo(t[0] + 5, t[1] - 5);
				p.lineTo(t[0] - 5, t[1] - 5);
				p.closePath();
				itemShapes[i][j] = p;
			}
		}
		shown = paper.getShownFace();
	}

	public void paint(Graphics2D g)
	{
		// the back rows (large series index, small z) first when the viewer is on the z1 side
		boolean backFirst = ((shown >> 5) & 1) == 1;
		boolean leftFirst = (shown & 1) == 0;
		for (int n = 0; n < cells.length; n++)
		{
			int i = backFirst ? cells.length - 1 - n : n;
			for (int m = 0; m < cells[i].length; m++)
			{
				int j = leftFirst ? m : cells[i].length - 1 - m;
				// Each cell is filled and outlined before the next, so cells painted later cover
				// it.
				cells[i][j].fillSurface(g);
				cells[i][j].getPen().draw(g, cells[i][j].areaSurface());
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
