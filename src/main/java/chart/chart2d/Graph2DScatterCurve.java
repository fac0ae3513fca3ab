package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Draws smooth curves through points of the paper (a Catmull-Rom spline as cubic segments), in
 * the graphics' current colour and stroke. Used by the curved scatter graph and the mean line.
 */
public class Graph2DScatterCurve
{
	/** The points lie along the value axis of a bench (horizontal) chart. */
	boolean isBench;

	/** How many of tpoint1's points paint() uses. */
	int col;

	/** The points paint() draws through. */
	float[][] tpoint1;

	/** Draws the curve through the first col points of tpoint1 (all when col is 0). */
	public void paint(Graphics2D g, int type)
	{
		if (tpoint1 == null)
			return;
		// col out of 1..length falls back to all the points.
		int n = col > 0 && col <= tpoint1.length ? col : tpoint1.length;
		float[][] points = new float[n][];
		for (int i = 0; i < n; i++)
			points[i] = tpoint1[i];
		drawCurve(g, points);
	}

	/** Draws a smooth curve through the points, in order. */
	public void drawCurve(Graphics2D g, float[][] points)
	{
		if (points == null || points.length < 2)
			return;
		GeneralPath path = new GeneralPath();
		path.moveTo(points[0][0], points[0][1]);
		int n = points.length;
		// Catmull-Rom to cubic Bezier: control points are one sixth of the neighbour chord from
		// each end. At the ends the missing neighbour repeats the end point.
		for (int i = 0; i < n - 1; i++)
		{
			float[] p0 = points[Math.max(i - 1, 0)];
			float[] p1 = points[i];
			float[] p2 = points[i + 1];
			float[] p3 = points[Math.min(i + 2, n - 1)];
			path.curveTo(p1[0] + (p2[0] - p0[0]) / 6f, p1[1] + (p2[1] - p0[1]) / 6f,
					p2[0] - (p3[0] - p1[0]) / 6f, p2[1] - (p3[1] - p1[1]) / 6f,
					p2[0], p2[1]);
		}
		g.draw(path);
	}
}
