package com.mirevo.awt;

import java.awt.Rectangle;

/**
 * The measures of a font that a document embedding it describes it by; those named PDF and the
 * box are in 1/1000 em.
 */
public interface JFontMetrics
{
	/**
	 * Average width comes as a float, unlike the int measures below.
	 */
	public float getAvgWidth();

	public int getFlags();

	public int getCapHeight();

	public int getStemV();

	public Rectangle getFontBBox();

	public int getItalicAngle();

	public int getPDFAscent();

	public int getPDFDescent();
}
