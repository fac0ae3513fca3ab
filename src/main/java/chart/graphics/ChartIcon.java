package chart.graphics;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The small mark before a legend or label text: one of the built-in shapes, in a unit square
 * scaled to the icon's size, filled with its pattern and outlined with its pen. The style
 * BUILTINICON.length means no icon.
 */
public class ChartIcon implements Cloneable
{
	/**
	 * The icon style indexes this array: style 0, the default, is the full unit square, and the
	 * last entry is a bar 0.3 high centred across the middle.
	 */
	public static final Shape[] BUILTINICON = {
		new Rectangle2D.Float(0f, 0f, 1f, 1f),
		new Ellipse2D.Float(0f, 0f, 1f, 1f),
		polygon(new float[] {0.5f, 0f, 1f, 1f, 0f, 1f}),
		polygon(new float[] {0.5f, 0f, 1f, 0.5f, 0.5f, 1f, 0f, 0.5f}),
		polygon(new float[] {0f, 0f, 1f, 0f, 0.5f, 1f}),
		new Rectangle2D.Float(0f, 0.35f, 1f, 0.3f)};

	private int iconStyle;
	private int iconWidth = 8;
	private int iconHeight = 8;
	private ChartPenStyle pen;
	private ChartFillPattern color;

	/**
	 * Joins the x, y pairs in order with straight lines and closes the path; xy must hold an even
	 * number of values, at least two.
	 */
	static Shape polygon(float[] xy)
	{
		GeneralPath p = new GeneralPath();
		p.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			p.lineTo(xy[i], xy[i + 1]);
		p.closePath();
		return p;
	}

	public int getIconStyle()
	{
		return iconStyle;
	}

	public void setIconStyle(int iconStyle)
	{
		this.iconStyle = iconStyle;
	}

	public boolean isNoIcon()
	{
		// Negative styles count as no icon too, so only 0 to BUILTINICON.length - 1 picks a shape.
		return iconStyle < 0 || iconStyle >= BUILTINICON.length;
	}

	public int getIconWidth()
	{
		return iconWidth;
	}

	public void setIconWidth(int iconWidth)
	{
		this.iconWidth = iconWidth;
	}

	public int getIconHeight()
	{
		return iconHeight;
	}

	public void setIconHeight(int iconHeight)
	{
		this.iconHeight = iconHeight;
	}

	public ChartPenStyle getPen()
	{
		return pen;
	}

	public void setPen(ChartPenStyle pen)
	{
		this.pen = pen;
	}

	public ChartFillPattern getColor()
	{
		return color;
	}

	public void setColor(ChartFillPattern color)
	{
		this.color = color;
	}

	public Object clone()
	{
		try
		{
			// The copy shares the pen and fill pattern objects with this icon, since Object.clone
			// copies only references.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
