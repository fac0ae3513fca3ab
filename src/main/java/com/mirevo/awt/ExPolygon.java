package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Closed polygons with float points, filled together (even-odd) so that holes stay open.
 */
public class ExPolygon
{
	/**
	 * One float[] a polygon: x0, y0, x1, y1, ...
	 */
	Vector polygons = new Vector();

	public ExPolygon dup()
	{
		ExPolygon p = new ExPolygon();
		for (int i = 0; i < polygons.size(); i++)
			p.polygons.addElement(((float[])polygons.elementAt(i)).clone());
		return p;
	}

	public void zoom(float ratio)
	{
		for (int i = 0; i < polygons.size(); i++)
		{
			float[] pts = (float[])polygons.elementAt(i);
			for (int j = 0; j < pts.length; j++)
				pts[j] *= ratio;
		}
	}

	/**
	 * Fills the polygons moved by dx, dy as one even-odd polygon, so that a point inside an even
	 * number of them stays unfilled: the contours are joined at their first points, and the joins
	 * are gone over back again so that they cancel out.
	 */
	public void fill(Graphics g, float dx, float dy)
	{
		Polygon p = new Polygon();
		for (int i = 0; i < polygons.size(); i++)
		{
			float[] pts = (float[])polygons.elementAt(i);
			for (int j = 0; j + 1 < pts.length; j += 2)
				p.addPoint(Math.round(pts[j] + dx), Math.round(pts[j + 1] + dy));
			// Closes each contour back to its first point.
			if (pts.length >= 2)
				p.addPoint(Math.round(pts[0] + dx), Math.round(pts[1] + dy));
		}
		// Goes back from the second last contour to the first, adding each first point, so every
		// join is retraced and cancels: for A, B, C the path ends C0, B0, A0.
		for (int i = polygons.size() - 2; i >= 0; i--)
		{
			float[] pts = (float[])polygons.elementAt(i);
			if (pts.length >= 2)
				p.addPoint(Math.round(pts[0] + dx), Math.round(pts[1] + dy));
		}
		g.fillPolygon(p);
	}
}
