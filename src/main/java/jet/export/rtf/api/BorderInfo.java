package jet.export.rtf.api;

import java.awt.Color;

/**
 * A border of a cell, row or text: its style (0 a single line), width in twips and colour.
 */
public class BorderInfo
{
	/**
	 * The style of a single line; the style is stored as given and not checked against this value.
	 */
	public static final int SINGLE = 0;

	private int style;
	private int width;
	private Color color;

	public BorderInfo(int style, int width, Color color)
	{
		this.style = style;
		this.width = width;
		this.color = color;
	}

	public int getStyle()
	{
		return style;
	}

	public int getWidth()
	{
		return width;
	}

	public Color getColor()
	{
		return color;
	}
}
