package jet.export.rtf.api;

import java.awt.Color;

/**
 * How a shape is filled: a colour, or a pattern. Cleared once written, it may be used again.
 */
public class FillInfo
{
	private Color fillColor;
	private PatternInfo pattern;

	public void setFillColor(Color color)
	{
		this.fillColor = color;
	}

	public Color getFillColor()
	{
		return fillColor;
	}

	public void setPattern(PatternInfo pattern)
	{
		this.pattern = pattern;
	}

	public PatternInfo getPattern()
	{
		return pattern;
	}

	/**
	 * Reusable only when empty, with no colour and no pattern; clear() makes it so.
	 */
	public synchronized boolean canBeReuse()
	{
		return fillColor == null && pattern == null;
	}

	public synchronized void clear()
	{
		fillColor = null;
		pattern = null;
	}
}
