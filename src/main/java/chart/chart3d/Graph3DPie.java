/*
 * Draws a 3D pie for each series, with each category as one slice. init only records the counts.
 * transform ignores the matrix: it lays the pies out side by side inside the paper's margins and
 * builds each slice as an Arc2D pie in pixels. paint then builds the darker side by filling the
 * slices shifted down one pixel at a time, and fills the tops last. The same itemShapes serve as
 * hit shapes for search.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * The 3D pie: one pie a series side by side in the paper, laid back by the paper's angleX (the
 * top an ellipse) and as thick as a tenth of its width, each category a slice of the absolute
 * value's share from the top clockwise, in the category's pattern, its side darker. The pies
 * stand in the paper's pixels; the paper's box is not drawn for them.
 */
public class Graph3DPie extends Chart3DObject
{
	private int row;
	private int col;
	private Shape[][] itemShapes;
	private float thickness;

	Graph3DPie(ChartDataSet dataset, Chart3DPaper paper)
	{
		super(dataset, paper);
	}

	public void init()
	{
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
	}

	public void locate()
	{
	}

	void transform(ChartMatrix matrix)
	{
		java.awt.Rectangle b = paper.getBounds();
		float left = properties.getLeftMargin();
		float top = properties.getTopMargin();
		// The inner width and height are kept at least 1.
		float w = Math.max(b.width - left - properties.getRightMargin(), 1);
		float h = Math.max(b.height - top - properties.getBottomMargin(), 1);
		double tilt = Math.abs(Math.sin(Math.toRadians(properties.getAngleX())));
		// The ellipse's height-to-width ratio is the sine of angleX, raised to 0.5 below 0.3: 30°
		// gives 0.5, 60° about 0.87, and 10° is raised to 0.5.
		float ratio = (float)(tilt < 0.3 ? 0.5 : tilt);
		float slot = row == 0 ? w : w / row;
		// The diameter must fit the slot and also the height, with room for the ellipse plus its
		// side. With a slot of 200, h of 150, a ratio of 0.5 and a radius range of 1, the height
		// allows about 231, so d = 200 × 0.8 = 160 and the thickness is 16.
		float d = Math.min(slot, h / (ratio + 0.15f)) * 0.8f * properties.getGraphProperties().getRadiusRange();
		thickness = d * 0.1f;
		itemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++)
		{
			float cx = left + slot * (i + 0.5f);
			// The centre is raised by half the thickness so that the top and the side together sit
			// centred.
			float cy = top + h / 2 - thickness / 2;
			double sum = 0;
			for (int j = 0; j < col; j++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				if (n != null)
					sum += Math.abs(n.doubleValue());
			}
			// Slices start at 90° and take negative extents, so they run clockwise; values 1 and 3
			// give 90° and 270°.
			double start = 90;
			for (int j = 0; j < col; j++)
			{
				Number n = ((Chart1DDataSet)dataset).getOriginValue(i, j);
				double extent = n == null || sum == 0 ? 0 : Math.abs(n.doubleValue()) / sum * 360;
				// A slice with zero extent becomes an empty path.
				if (extent == 0)
				{
					itemShapes[i][j] = new GeneralPath();
					continue;
				}
				itemShapes[i][j] = new Arc2D.Double(cx - d / 2, cy - d * ratio / 2, d, d * ratio, start, -extent, Arc2D.PIE);
				start -= extent;
			}
		}
	}

	private ChartFillPattern pattern(int category)
	{
		ChartFillPattern[] p = paper.getChartPlatform().getFillPatternByArarry(0);
		return p.length == 0 ? null : p[category % p.length];
	}

	public void paint(Graphics2D g)
	{
		ChartPenStyle contour = properties.getGraphProperties().getContourPen();
		boolean edges = properties.getGraphProperties().isContour() && contour != null;
		for (int i = 0; i < row; i++)
		{
			// The side layers are filled from the lowest one upward, each shifted k pixels down,
			// so every layer covers the one below it.
			for (int k = Math.round(thickness); k > 0; k--)
			{
				AffineTransform down = AffineTransform.getTranslateInstance(0, k);
				for (int j = 0; j < col; j++)
				{
					ChartFillPattern p = pattern(j);
					Shape s = down.createTransformedShape(itemShapes[i][j]);
					// Only a color pattern is darkened for the side; any other pattern fills the
					// side unchanged.
					if (p instanceof ChartColorPattern && ((ChartColorPattern)p).getColor() != null)
						new ChartColorPattern(((ChartColorPattern)p).getColor().darker()).fill(g, s);
					else if (p != null)
						p.fill(g, s);
				}
			}
			// The tops are filled after all the side layers of the same pie.
			for (int j = 0; j < col; j++)
			{
				ChartFillPattern p = pattern(j);
				if (p != null)
					p.fill(g, itemShapes[i][j]);
				if (edges)
					contour.draw(g, itemShapes[i][j]);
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
