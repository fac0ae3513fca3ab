/*
 * Builds an AWT Paint for each fill from two colours and two points, given as fractions of the
 * shape's bounds. getPaint maps the points into the bounds, then picks a GradientPaint or
 * RadialGradientPaint by style. Null colours become transparent, and a gradient with no length or
 * no radius falls back to the plain start colour.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A gradient between two colours from a start to an end point, given as fractions of the area
 * filled. Styles: LINEAR, REFLECTED (start colour at both points, end colour half way), RADIAL
 * (circles round the start point) and SPHERE (circles whose light is at the start point).
 */
public class ChartGradientPattern extends ChartFillPattern
{
	public static final int LINEAR = 0;
	public static final int REFLECTED = 1;
	public static final int RADIAL = 2;
	public static final int SPHERE = 3;

	private int pattern;
	private boolean cyclic;
	private ChartColorPattern startColor = new ChartColorPattern(Color.white);
	private ChartColorPattern endColor = new ChartColorPattern(Color.black);
	/**
	 * By default the gradient runs white to black from the top-left to the bottom-right corner.
	 */
	private Point2D.Float startPoint = new Point2D.Float(0f, 0f);
	private Point2D.Float endPoint = new Point2D.Float(1f, 1f);

	public ChartGradientPattern(int pattern)
	{
		this.pattern = pattern;
	}

	public ChartGradientPattern(int pattern, boolean cyclic, ChartColorPattern startColor, Point2D.Float startPoint,
		ChartColorPattern endColor, Point2D.Float endPoint)
	{
		this.pattern = pattern;
		this.cyclic = cyclic;
		this.startColor = startColor;
		this.startPoint = startPoint;
		this.endColor = endColor;
		this.endPoint = endPoint;
	}

	public int getPattern()
	{
		return pattern;
	}

	public ChartColorPattern getStartColor()
	{
		return startColor;
	}

	public void setStartColor(ChartColorPattern startColor)
	{
		this.startColor = startColor;
	}

	public ChartColorPattern getEndColor()
	{
		return endColor;
	}

	public void setEndColor(ChartColorPattern endColor)
	{
		this.endColor = endColor;
	}

	public Point2D.Float getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(Point2D.Float startPoint)
	{
		this.startPoint = startPoint;
	}

	public Point2D.Float getEndPoint()
	{
		return endPoint;
	}

	public void setEndPoint(Point2D.Float endPoint)
	{
		this.endPoint = endPoint;
	}

	private static Color colorOf(ChartColorPattern p)
	{
		return p == null || p.getColor() == null ? new Color(0, 0, 0, 0) : p.getColor();
	}

	protected Paint getPaint(Rectangle2D b)
	{
		// With bounds at 0,0 of 100 by 50, the default points map to 0,0 and 100,50.
		Point2D.Float p1 = new Point2D.Float((float)(b.getX() + startPoint.x * b.getWidth()), (float)(b.getY() + startPoint.y * b.getHeight()));
		Point2D.Float p2 = new Point2D.Float((float)(b.getX() + endPoint.x * b.getWidth()), (float)(b.getY() + endPoint.y * b.getHeight()));
		Color c1 = colorOf(startColor), c2 = colorOf(endColor);
		// Equal points give a gradient with no length, so the start colour fills the shape.
		if (p1.equals(p2))
			return c1;
		switch (pattern)
		{
			case REFLECTED:
				// A cyclic gradient to the midpoint mirrors itself, so for 0,0 and 100,50 the end
				// colour peaks at 50,25 and the start colour returns at p2.
				Point2D.Float mid = new Point2D.Float((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
				return new GradientPaint(p1, c1, mid, c2, true);
			case RADIAL:
			case SPHERE:
				float radius = (float)p1.distance(p2);
				if (pattern == SPHERE)
					radius = (float)Math.max(b.getWidth(), b.getHeight());
				// RadialGradientPaint rejects a radius that is not positive.
				if (radius <= 0)
					return c1;
				return new RadialGradientPaint(pattern == SPHERE ? new Point2D.Float((float)b.getCenterX(), (float)b.getCenterY()) : p1,
					radius, p1, new float[] {0f, 1f}, new Color[] {c1, c2},
					cyclic ? MultipleGradientPaint.CycleMethod.REFLECT : MultipleGradientPaint.CycleMethod.NO_CYCLE);
			default:
				// LINEAR and any unknown style value get a plain two-point gradient.
				return new GradientPaint(p1, c1, p2, c2, cyclic);
		}
	}
}
