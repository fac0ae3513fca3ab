package com.mirevo.awt;

import java.util.Vector;

/**
 * An outline kept as its segments, for devices without Java 2D: BezierTool turns it into
 * polygons. Each segment is {type, x, y} for moves and lines or {type, x1, y1, x2, y2} for curves.
 */
public class JShape implements JShapeble
{
	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int QUAD = 2;

	/**
	 * In the order added; each entry is a float array whose first element is MOVE, LINE or QUAD,
	 * the type kept as a float.
	 */
	Vector segments = new Vector();

	public void moveTo(float x, float y)
	{
		segments.addElement(new float[] {MOVE, x, y});
	}

	public void lineTo(float x, float y)
	{
		segments.addElement(new float[] {LINE, x, y});
	}

	public void quadTo(float x1, float y1, float x2, float y2)
	{
		segments.addElement(new float[] {QUAD, x1, y1, x2, y2});
	}
}
