package com.mirevo.awt.font.truetype;

/**
 * One component of a composite glyph: the glyph it places, moved by (dx, dy) and transformed by
 * the 2 by 2 matrix (xScale, scale01; scale10, yScale).
 */
class comGlyf
{
	int flags;
	int glyphIndex;
	float dx;
	float dy;
	float xScale = 1;
	float scale01;
	float scale10;
	float yScale = 1;

	float getXScale()
	{
		return xScale;
	}

	float getYScale()
	{
		return yScale;
	}

	/**
	 * The x of the component's point (x, y) in the composite, scaled.
	 */
	float getX(float scale, int x, int y)
	{
		// A point (x, y) maps to (x*xScale + y*scale10 + dx, x*scale01 + y*yScale + dy) before the
		// scale. With the default fields it is only moved.
		return (x * xScale + y * scale10 + dx) * scale;
	}

	float getY(float scale, int x, int y)
	{
		return (x * scale01 + y * yScale + dy) * scale;
	}
}
