/*
 * Flattens a JShape's segment list into point lists, one per contour: a move closes the current
 * list and starts a new one, a line appends its end point, and any other type is sampled as a
 * quadratic curve from the previous point. The add helper grows the shared buffer by doubling, and
 * trim cuts each finished list to its used length.
 */
package com.mirevo.awt;

import java.awt.Graphics;

/**
 * Turns outlines into polygons, for devices without Java 2D.
 */
public class BezierTool
{
	/**
	 * The shape as polygons, one a contour; each curve becomes 2^depth lines.
	 */
	public static ExPolygon getPolygon(JShape shape, Graphics g, int depth)
	{
		ExPolygon result = new ExPolygon();
		// A depth below 0 counts as 0, giving one line per curve; depth 3 gives 8.
		int steps = 1 << Math.max(depth, 0);
		float[] pts = new float[16];
		int n = 0;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < shape.segments.size(); i++)
		{
			float[] seg = (float[])shape.segments.elementAt(i);
			int type = (int)seg[0];
			if (type == JShape.MOVE)
			{
				if (n > 0)
					result.polygons.addElement(trim(pts, n));
				n = 0;
				pts = add(pts, n, seg[1], seg[2]);
				n += 2;
			}
			else if (type == JShape.LINE)
			{
				pts = add(pts, n, seg[1], seg[2]);
				n += 2;
			}
			else
			{
				for (int s = 1; s <= steps; s++)
				{
					float t = (float)s / steps, u = 1 - t;
					// Quadratic form with control (seg[1], seg[2]) and end (seg[3], seg[4]); for
					// example, with steps 2 and t 0.5, x is 0.25 lastX + 0.5 seg[1] + 0.25 seg[3].
					float x = u * u * lastX + 2 * u * t * seg[1] + t * t * seg[3];
					float y = u * u * lastY + 2 * u * t * seg[2] + t * t * seg[4];
					pts = add(pts, n, x, y);
					n += 2;
				}
			}
			// Before any point lastX and lastY are 0, so a curve that comes first starts at the
			// origin.
			lastX = pts[n - 2];
			lastY = pts[n - 1];
		}
		if (n > 0)
			result.polygons.addElement(trim(pts, n));
		return result;
	}

	private static float[] add(float[] pts, int n, float x, float y)
	{
		if (n + 2 > pts.length)
		{
			float[] bigger = new float[pts.length * 2];
			System.arraycopy(pts, 0, bigger, 0, n);
			pts = bigger;
		}
		pts[n] = x;
		pts[n + 1] = y;
		return pts;
	}

	private static float[] trim(float[] pts, int n)
	{
		float[] r = new float[n];
		System.arraycopy(pts, 0, r, 0, n);
		return r;
	}
}
