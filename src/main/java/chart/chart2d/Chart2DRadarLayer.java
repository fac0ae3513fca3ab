package chart.chart2d;

import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The layer of a radar graph. Its points are in the paper's pixels with y up (the centre at half
 * the paper's size), transform only turns y down. It paints the spokes (one a category, the
 * first one up, the others counter-clockwise), the grid polygons at the ticks of the value axis
 * and, when the graph properties say so, the category names at the spokes' ends.
 */
public class Chart2DRadarLayer extends Chart2DLayer
{
	/** The share of half the shorter side the spokes take; the rest holds the names. */
	static final float AXIS_SHARE = 0.75f;

	public Chart2DRadarLayer(Chart2DPaper paper, ChartAxis axisX, ChartNumericAxis axisY)
	{
		super(paper, axisX, axisY);
	}

	/** The length of the spokes for a paper whose shorter side is size pixels. */
	public float getRadarAxisLength(int size)
	{
		// For example, a shorter side of 400 pixels gives spokes of 400 / 2 * 0.75 = 150 pixels.
		return size / 2f * AXIS_SHARE;
	}

	private float height()
	{
		return paper.getBounds().height;
	}

	public void transform(float[][] src, float[][] dst)
	{
		float h = height();
		// Each row's x and y are read before anything is written, so src and dst may be the same
		// array.
		for (int i = 0; i < src.length; i++)
		{
			float x = src[i][0];
			float y = src[i][1];
			dst[i][0] = x;
			// Only y changes. With a height of 300, y 100 becomes 200.
			dst[i][1] = h - y;
		}
	}

	/** Paints the spokes, the grid and the names, in the paper's pixels. */
	public void paintGrid(Graphics2D g)
	{
		// At least one spoke, so step is never a division by zero. With no categories a single
		// spoke is drawn upward.
		int n = Math.max(paper.model.getCategoryCount(), 1);
		float w = paper.getBounds().width;
		float h = height();
		float cx = w / 2;
		float cy = h / 2;
		float length = getRadarAxisLength((int)Math.min(w, h));
		double step = 2 * Math.PI / n;
		ChartAxisProperties ap = paper.getProperties().getAxisYProperties();
		ChartPenStyle axisPen = ap.getAxisPen() != null ? ap.getAxisPen() : new ChartPenStyle();
		ChartPenStyle gridPen = ap.getGridPen() != null ? ap.getGridPen()
				: new ChartPenStyle(1, new ChartColorPattern(Color.lightGray));

		double min = axisY.getMin();
		double max = axisY.getMax();
		double pace = axisY.getTickPace();
		if (pace > 0 && max > min)
		{
			// The pace / 1000 slack keeps the ring at max from being dropped by rounding in v.
			// Rings start one pace above min, so none is drawn at the centre.
			for (double v = min + pace; v <= max + pace / 1000; v += pace)
			{
				// For example, with min 0, max 100, v 50 and length 150, the ring has radius 75.
				float r = (float)((v - min) / (max - min) * length);
				GeneralPath p = new GeneralPath();
				for (int j = 0; j < n; j++)
				{
					// Angle 0 is up at pi/2 and grows counter-clockwise. y is subtracted because
					// pixel y runs down.
					double a = j * step + Math.PI / 2;
					float x = cx + r * (float)Math.cos(a);
					float y = cy - r * (float)Math.sin(a);
					if (j == 0)
						p.moveTo(x, y);
					else
						p.lineTo(x, y);
				}
				p.closePath();
				gridPen.draw(g, p);
			}
		}
		String[] names = paper.model.getFilteredCategoryNames();
		ChartTextStyle style = paper.getProperties().getAxisXProperties().getLabelTextStyle();
		boolean showNames = paper.getProperties().getGraphProperties().isRadarIsShowColumnName();
		for (int j = 0; j < n; j++)
		{
			double a = j * step + Math.PI / 2;
			float x = cx + length * (float)Math.cos(a);
			float y = cy - length * (float)Math.sin(a);
			axisPen.draw(g, new Line2D.Float(cx, cy, x, y));
			if (showNames && j < names.length && names[j] != null)
			{
				Rectangle2D.Float r = style.getDimension(g, names[j]);
				// The name sits 4 pixels past the spoke end. At the right (cos 1) it starts at the
				// end, at the left (cos -1) it ends there, and at the top or bottom it is centred.
				// The vertical offset works the same way with sin.
				float tx = x + (float)Math.cos(a) * 4 - r.width / 2 * (1 - (float)Math.cos(a));
				float ty = y - (float)Math.sin(a) * 4 - r.height / 2 * (1 + (float)Math.sin(a));
				g.setFont(style.getFont());
				g.setColor(Color.black);
				g.drawString(names[j], tx, ty - r.y);
			}
		}
	}
}
