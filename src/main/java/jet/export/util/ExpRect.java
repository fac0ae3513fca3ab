/*
 * Keeps the box, background and four border styles of one exported object. Every border starts as
 * an ExpLineStyle with width 0, no colour and the no-line style, so unset sides need no null
 * checks. Each setter swaps in a new ExpLineStyle, and only the four-argument setters touch the
 * changeby flags.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * The box of an exported object in pixels, with its background colour and the style of each of
 * its four borders. A side set from a formula is marked "changeby": its style is written inline
 * by the caller, so it is left out of the shared class style.
 */
public class ExpRect
{
	private int x;

	private int y;

	private int width;

	private int height;

	private Color bgColor = null;

	/**
	 * Default style: width 0, null colour and borderStyle[0], so getTopBorder never returns null.
	 */
	private ExpLineStyle topBorder = new ExpLineStyle();

	private ExpLineStyle leftBorder = new ExpLineStyle();

	private ExpLineStyle bottomBorder = new ExpLineStyle();

	private ExpLineStyle rightBorder = new ExpLineStyle();

	/**
	 * The changeby flags stay false until a four-argument setter sets them; the three-argument
	 * setters and setBorderStyle leave them as they are.
	 */
	private boolean changebyTop = false;

	private boolean changebyLeft = false;

	private boolean changebyBottom = false;

	private boolean changebyRight = false;

	public ExpRect()
	{
	}

	public ExpRect(int x, int y, int width, int height)
	{
		setRect(x, y, width, height);
	}

	public ExpRect(Rectangle r)
	{
		// Copies the four fields of r, so later changes to r do not move this box; r must not be
		// null.
		this(r.x, r.y, r.width, r.height);
	}

	public void setRect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Color getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(Color bgColor)
	{
		this.bgColor = bgColor;
	}

	/** Sets the same border on all four sides. */
	public void setBorderStyle(int width, Color color, int style)
	{
		// Each side gets its own ExpLineStyle instance, built from the same width, colour and
		// style index.
		setTopBorder(width, color, style);
		setLeftBorder(width, color, style);
		setBottomBorder(width, color, style);
		setRightBorder(width, color, style);
	}

	public ExpLineStyle getTopBorder()
	{
		return topBorder;
	}

	public ExpLineStyle getLeftBorder()
	{
		return leftBorder;
	}

	public ExpLineStyle getBottomBorder()
	{
		return bottomBorder;
	}

	public ExpLineStyle getRightBorder()
	{
		return rightBorder;
	}

	public void setTopBorder(int width, Color color, int style)
	{
		// Replaces the style object rather than changing it, so a style taken earlier from
		// getTopBorder keeps its old values; an index outside borderStyle gives the no-line style.
		topBorder = new ExpLineStyle(width, color, style);
	}

	public void setLeftBorder(int width, Color color, int style)
	{
		leftBorder = new ExpLineStyle(width, color, style);
	}

	public void setBottomBorder(int width, Color color, int style)
	{
		bottomBorder = new ExpLineStyle(width, color, style);
	}

	public void setRightBorder(int width, Color color, int style)
	{
		rightBorder = new ExpLineStyle(width, color, style);
	}

	public void setTopBorder(int width, Color color, int style, boolean changeby)
	{
		// For example setTopBorder(1, Color.red, 2, true) sets a 1-pixel red top border of
		// borderStyle[2], and isChangeby_topBorder then returns true.
		setTopBorder(width, color, style);
		changebyTop = changeby;
	}

	public void setLeftBorder(int width, Color color, int style, boolean changeby)
	{
		setLeftBorder(width, color, style);
		changebyLeft = changeby;
	}

	public void setBottomBorder(int width, Color color, int style, boolean changeby)
	{
		setBottomBorder(width, color, style);
		changebyBottom = changeby;
	}

	public void setRightBorder(int width, Color color, int style, boolean changeby)
	{
		setRightBorder(width, color, style);
		changebyRight = changeby;
	}

	public boolean isChangeby_topBorder()
	{
		return changebyTop;
	}

	public boolean isChangeby_leftBorder()
	{
		return changebyLeft;
	}

	public boolean isChangeby_bottomBorder()
	{
		return changebyBottom;
	}

	public boolean isChangeby_rightBorder()
	{
		return changebyRight;
	}
}
