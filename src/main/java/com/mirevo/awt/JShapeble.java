package com.mirevo.awt;

/**
 * An outline built from lines and quadratic curves, such as a glyph's.
 */
public interface JShapeble
{
	public void moveTo(float x, float y);

	public void lineTo(float x, float y);

	/**
	 * (x1, y1) is the control point and (x2, y2) the end point.
	 */
	public void quadTo(float x1, float y1, float x2, float y2);
}
