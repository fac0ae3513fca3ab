package jet.export.rtf.api;

import java.awt.Color;

/**
 * How a line is drawn: width (twips), colour or pattern, style, dash and arrow heads (14 for none).
 * A line info kept by a writer is reset once written, and may then be used again.
 */
public class LineInfo
{
	public static final byte NO_ARROW = 14;

	private int lineWidth;
	private Color color;
	private PatternInfo pattern;
	private byte lineStyle;
	private byte dashed;
	/**
	 * Arrow heads start at none, the value reset() returns them to.
	 */
	private byte beginArrowStyle = NO_ARROW;
	private byte endArrowStyle = NO_ARROW;
	/**
	 * Set by every setter and cleared only by reset(): a line info given any value, even its
	 * default, is not reused until reset.
	 */
	private boolean inUse;

	public void setLineWidth(int width)
	{
		this.lineWidth = width;
		inUse = true;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public void setColor(Color color)
	{
		this.color = color;
		inUse = true;
	}

	public Color getLineColor()
	{
		return color;
	}

	public void setPattern(PatternInfo pattern)
	{
		this.pattern = pattern;
		inUse = true;
	}

	public PatternInfo getPattern()
	{
		return pattern;
	}

	public void setLineStyle(byte style)
	{
		this.lineStyle = style;
		inUse = true;
	}

	public byte getLineStyle()
	{
		return lineStyle;
	}

	public void setDashed(byte dash)
	{
		this.dashed = dash;
		inUse = true;
	}

	public byte getLineDash()
	{
		return dashed;
	}

	public void setArrowStyles(byte begin, byte end)
	{
		this.beginArrowStyle = begin;
		this.endArrowStyle = end;
		inUse = true;
	}

	public byte getBeginArrowStyle()
	{
		return beginArrowStyle;
	}

	public byte getEndArrowStyle()
	{
		return endArrowStyle;
	}

	/**
	 * No line is drawn without a width, or without a colour or pattern.
	 */
	public boolean isNoLine()
	{
		return lineWidth <= 0 || (color == null && pattern == null);
	}

	public boolean equal(LineInfo other)
	{
		if (other == null)
			return false;
		// Compares every field but inUse; colours by equals, patterns by PatternInfo.equal.
		return lineWidth == other.lineWidth && lineStyle == other.lineStyle && dashed == other.dashed
			&& beginArrowStyle == other.beginArrowStyle && endArrowStyle == other.endArrowStyle
			&& (color == null ? other.color == null : color.equals(other.color))
			&& (pattern == null ? other.pattern == null : other.pattern != null && pattern.equal(other.pattern));
	}

	public synchronized boolean canBeReuse()
	{
		return !inUse;
	}

	public synchronized void reset()
	{
		lineWidth = 0;
		color = null;
		pattern = null;
		lineStyle = 0;
		dashed = 0;
		// Back to no arrow heads rather than 0, so a reused line info draws none.
		beginArrowStyle = endArrowStyle = NO_ARROW;
		inUse = false;
	}
}
