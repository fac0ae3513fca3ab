package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

/**
 * A font the report reads from a font file itself, to measure, draw and embed its text.
 */
public interface JFont
{
	public void unload();

	/**
	 * x and y are floats, so positions between device pixels are kept.
	 */
	public void draw(Graphics g, String s, float x, float y);

	public FontMetrics getFontMetrics();

	public FontMetrics getFontMetrics(JFontEnv env);

	public JFontHeader getFontHeader();

	public void setFontEnv(JFontEnv env);

	/**
	 * The widths of the characters 0 to 255 in 1/1000 em.
	 */
	public int[] getWidths();

	public int getStyle();

	public String getMapFontName();

	public boolean isAsiaFont();

	public String getPSName();

	public String getBaseName();

	/**
	 * Writes the font file, reduced to the tables a document that embeds it needs.
	 */
	public void writeTo(RandomOutputable out) throws IOException;
}
