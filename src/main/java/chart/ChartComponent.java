package chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A chart object that takes a rectangle of the chart platform: the platform itself, the
 * coordinate paper, the legend and the labels. The bounds are in the platform's pixels.
 */
public abstract class ChartComponent extends ChartObject
{
	protected Rectangle bounds = new Rectangle();
	protected ChartComponent parent;

	public Rectangle getBounds()
	{
		// A copy is returned, so changing it does not move the component.
		return new Rectangle(bounds);
	}

	public void setBounds(Rectangle r)
	{
		// Null bounds are ignored and the component keeps its bounds.
		if (r == null)
			return;
		bounds.setBounds(r);
		// Changing the bounds asks for a new layout. setLocation only moves and does not.
		relocate();
	}

	public void setBounds(int x, int y, int width, int height)
	{
		setBounds(new Rectangle(x, y, width, height));
	}

	public void setLocation(int x, int y)
	{
		bounds.setLocation(x, y);
	}

	/** The top-left corner in the platform's pixels; shapes inside the component are relative to it. */
	public Point getLocation()
	{
		return new Point(bounds.x, bounds.y);
	}

	public ChartComponent getParent()
	{
		return parent;
	}

	public void setParent(ChartComponent parent)
	{
		this.parent = parent;
	}

	public void init()
	{
	}

	public void locate()
	{
		// The base has nothing to lay out; it only clears the flag.
		needRelocate = false;
	}

	public abstract void paint(Graphics2D g);
}
