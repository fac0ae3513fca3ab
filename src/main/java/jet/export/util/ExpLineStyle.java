package jet.export.util;

import java.awt.Color;

import jet.export.html.HtmlConstant;

/**
 * The style of one border side or line of an exported object: width in pixels, colour and the
 * CSS line style. The line style is taken from {@link #borderStyle}, so the "no line" style can
 * be compared by identity with borderStyle[0].
 */
public class ExpLineStyle
{
	public static final String[] borderStyle = HtmlConstant.borderStyle;

	/**
	 * The default style is zero width, no colour and no line.
	 */
	private int lineWidth = 0;

	private Color color = null;

	private String lineStyle = borderStyle[0];

	public ExpLineStyle()
	{
	}

	/**
	 * @param lineWidth width in pixels
	 * @param color line colour
	 * @param style index into borderStyle; an index out of range gives no line
	 */
	public ExpLineStyle(int lineWidth, Color color, int style)
	{
		this.lineWidth = lineWidth;
		this.color = color;
		// Out-of-range indexes such as -1 or borderStyle.length fall back to borderStyle[0], the
		// same object, so an identity comparison still finds "no line".
		this.lineStyle = (style >= 0 && style < borderStyle.length) ? borderStyle[style] : borderStyle[0];
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public Color getColor()
	{
		return color;
	}

	public String getLineStyle()
	{
		return lineStyle;
	}
}
