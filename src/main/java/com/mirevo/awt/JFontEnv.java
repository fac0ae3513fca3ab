package com.mirevo.awt;

/**
 * What a font needs to know of where it is drawn: the device resolution and the point size.
 */
public interface JFontEnv
{
	public int getResolution();

	/**
	 * The point size as a float, so fractional sizes survive.
	 */
	public float getPoints();
}
