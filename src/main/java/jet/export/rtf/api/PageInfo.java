/*
 * Holds a page's size, its four margins and its background colour; the constructor sets every
 * field once, and the class only reads them back through getters.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * The size, margins (twips) and background of a page.
 */
public class PageInfo
{
	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private Color backGround;

	/**
	 * After width and height, the arguments run left, top, right, bottom, in the same order as the
	 * margin fields; no value is checked, so negative or oversized margins pass through.
	 */
	public PageInfo(int width, int height, int left, int top, int right, int bottom, Color backGround)
	{
		this.width = width;
		this.height = height;
		this.leftMargin = left;
		this.topMargin = top;
		this.rightMargin = right;
		this.bottomMargin = bottom;
		this.backGround = backGround;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getLeftMargin()
	{
		return leftMargin;
	}

	public int getTopMargin()
	{
		return topMargin;
	}

	public int getRightMargin()
	{
		return rightMargin;
	}

	public int getBottomMargin()
	{
		return bottomMargin;
	}

	public Color getBackGround()
	{
		return backGround;
	}
}
