package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Drawing helpers shared by the chart objects.
 */
public class ChartGraphicsUtil
{
	/** Half the side of a selection handle, in pixels. */
	public static final int HANDLE = 2;

	/**
	 * Marks a selected shape: a small black square with a white rim on each corner point of its
	 * outline (the closing point is not repeated).
	 */
	public static void drawSelectedShape(Graphics2D g, Shape shape)
	{
		if (shape == null)
			return;
		Paint old = g.getPaint();
		float[] c = new float[6];
		// NaN compares unequal to everything, so no point is skipped before the first move-to sets
		// mx and my.
		float mx = Float.NaN;
		float my = Float.NaN;
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next())
		{
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_CLOSE)
				continue;
			// A segment's end point comes after its control points: index 4 for a cubic, 2 for a
			// quadratic, 0 for a move or a line.
			int k = type == PathIterator.SEG_CUBICTO ? 4 : type == PathIterator.SEG_QUADTO ? 2 : 0;
			float x = c[k];
			float y = c[k + 1];
			// A later point equal to the subpath's start is its closing point, which already has a
			// handle.
			if (type == PathIterator.SEG_MOVETO)
			{
				mx = x;
				my = y;
			}
			else if (x == mx && y == my)
				continue;
			Rectangle2D r = new Rectangle2D.Float(x - HANDLE, y - HANDLE, HANDLE * 2, HANDLE * 2);
			g.setColor(Color.black);
			g.fill(r);
			g.setColor(Color.white);
			g.draw(r);
		}
		// Both colours above went through setColor, so the caller's paint is put back here.
		g.setPaint(old);
	}
}
