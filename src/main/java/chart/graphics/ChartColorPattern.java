package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * A plain colour; no colour fills nothing.
 */
public class ChartColorPattern extends ChartFillPattern
{
	private Color color;

	public ChartColorPattern()
	{
	}

	public ChartColorPattern(Color color)
	{
		this.color = color;
	}

	/**
	 * A colour by its name, such as "Red" or "Grey", as java.awt.Color names them.
	 */
	public ChartColorPattern(String name)
	{
		this.color = byName(name);
	}

	static Color byName(String name)
	{
		// java.awt.Color spells it gray, so "Grey" is mapped to that field.
		if ("Grey".equalsIgnoreCase(name))
			name = "gray";
		try
		{
			// The lower-cased name is read as a static field of Color, such as red. An unknown
			// name, or a null one, gives black.
			return (Color)Color.class.getField(name.toLowerCase()).get(null);
		}
		catch (Exception e)
		{
			return Color.black;
		}
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * The colour with the opacity given, from 0 (invisible) to 1.
	 */
	public static Color transparent(Color c, float opacity)
	{
		// Opacity is clamped to 0..1. Example: 0.5 gives alpha round(127.5) = 128.
		int a = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	protected Paint getPaint(Rectangle2D bounds)
	{
		// A null colour gives a null paint, which fill() and draw() skip.
		return color;
	}
}
