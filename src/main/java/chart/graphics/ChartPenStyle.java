package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * How a chart draws a line: width, dash pattern, end caps, joints and colour. The end caps and
 * joints are those of java.awt.BasicStroke; a variable dash grows with the width, and an outlined
 * pen draws the outline of its stroke.
 */
public class ChartPenStyle
{
	public static final int SOLID = 0;

	/**
	 * The dash patterns, in pen widths: solid, dash, dot, dash dot, dash dot dot, long dash.
	 */
	static final float[][] DASHES = {null, {4, 2}, {1, 2}, {4, 2, 1, 2}, {4, 2, 1, 2, 1, 2}, {8, 3}};

	private float penWidth = 1;
	private int endCaps = BasicStroke.CAP_BUTT;
	private int lineJoints = BasicStroke.JOIN_MITER;
	private int dashPattern = SOLID;
	private boolean outlined;
	private boolean variabledDash;
	/**
	 * A new pen is solid, black and 1 wide, with butt caps and miter joins.
	 */
	private ChartColorPattern penColor = new ChartColorPattern(Color.black);

	public ChartPenStyle()
	{
	}

	/**
	 * A pen of width 1 of the line style named; the charts name only solid lines.
	 */
	public ChartPenStyle(String style)
	{
		this.dashPattern = SOLID;
	}

	/**
	 * The int width is stored as a float; caps, joins and dash keep their defaults.
	 */
	public ChartPenStyle(int width, ChartColorPattern color)
	{
		this.penWidth = width;
		this.penColor = color;
	}

	public float getPenWidth()
	{
		return penWidth;
	}

	public void setPenWidth(float penWidth)
	{
		this.penWidth = penWidth;
	}

	public int getEndCaps()
	{
		return endCaps;
	}

	public void setEndCaps(int endCaps)
	{
		this.endCaps = endCaps;
	}

	public int getLineJoints()
	{
		return lineJoints;
	}

	public void setLineJoints(int lineJoints)
	{
		this.lineJoints = lineJoints;
	}

	public int getDashPattern()
	{
		return dashPattern;
	}

	public void setDashPattern(int dashPattern)
	{
		this.dashPattern = dashPattern;
	}

	public boolean isOutlined()
	{
		return outlined;
	}

	public void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
	}

	public boolean isVariabledDash()
	{
		return variabledDash;
	}

	public void setVariabledDash(boolean variabledDash)
	{
		this.variabledDash = variabledDash;
	}

	public ChartColorPattern getPenColor()
	{
		return penColor;
	}

	public void setPenColor(ChartColorPattern penColor)
	{
		this.penColor = penColor;
	}

	public Stroke createStroke()
	{
		// A negative width strokes as 0, which BasicStroke draws as the thinnest line the device
		// allows.
		float width = Math.max(penWidth, 0f);
		// Pattern numbers outside the table wrap round: 7 gives 1 (dash) and -2 gives 2 (dot).
		float[] dash = DASHES[Math.abs(dashPattern) % DASHES.length];
		// Values outside 0 to 2 are not BasicStroke caps or joins, so they fall back to butt caps
		// and miter joins.
		int cap = endCaps >= 0 && endCaps <= 2 ? endCaps : BasicStroke.CAP_BUTT;
		int join = lineJoints >= 0 && lineJoints <= 2 ? lineJoints : BasicStroke.JOIN_MITER;
		if (dash == null)
			return new BasicStroke(width, cap, join);
		// Each entry is doubled, and also multiplied by the width when the dash is variable: dash
		// {4, 2} at width 3 gives 24, 12, and 8, 4 when fixed. Widths under 1 count as 1 here.
		float unit = variabledDash ? Math.max(width, 1f) : 1f;
		float[] d = new float[dash.length];
		for (int i = 0; i < d.length; i++)
			d[i] = dash[i] * unit * 2;
		// 10 is the miter limit, the same as BasicStroke's own default.
		return new BasicStroke(width, cap, join, 10f, d, 0f);
	}

	/**
	 * Draws the shape's outline with this pen; a pen of no width or no colour draws nothing.
	 */
	public void draw(Graphics2D g, Shape shape)
	{
		if (penWidth <= 0 || penColor == null || penColor.getColor() == null)
			return;
		Stroke oldStroke = g.getStroke();
		// An outlined pen does not paint the line itself; it traces both edges of the stroked line
		// with a 1-pixel stroke.
		Shape line = outlined ? createStroke().createStrokedShape(shape) : shape;
		g.setStroke(outlined ? new BasicStroke(1f) : createStroke());
		penColor.draw(g, line);
		// Restores the caller's stroke whichever branch was taken.
		g.setStroke(oldStroke);
	}

}
