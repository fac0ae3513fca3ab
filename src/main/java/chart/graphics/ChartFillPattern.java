package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * How a chart fills an area: a colour, a texture, a gradient or an image. alpha is the pattern's
 * transparency, 0 for opaque to 1 for invisible.
 */
public abstract class ChartFillPattern implements Cloneable
{
	/**
	 * Unlike an AWT alpha, 0 here is opaque and 1 invisible.
	 */
	protected float alpha;

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * The paint of the pattern laid over the bounds of the shape filled.
	 */
	protected abstract Paint getPaint(Rectangle2D bounds);

	public void fill(Graphics2D g, Shape shape)
	{
		Paint paint = getPaint(shape.getBounds2D());
		if (paint == null)
			return;
		// The paint and composite are put back afterwards, so the graphics can be reused by the
		// caller.
		Paint oldPaint = g.getPaint();
		Composite oldComposite = g.getComposite();
		applyAlpha(g);
		g.setPaint(paint);
		g.fill(shape);
		g.setPaint(oldPaint);
		g.setComposite(oldComposite);
	}

	/**
	 * Draws the outline of the shape in the pattern.
	 */
	public void draw(Graphics2D g, Shape shape)
	{
		Paint paint = getPaint(shape.getBounds2D());
		if (paint == null)
			return;
		Paint oldPaint = g.getPaint();
		Composite oldComposite = g.getComposite();
		applyAlpha(g);
		g.setPaint(paint);
		g.draw(shape);
		g.setPaint(oldPaint);
		g.setComposite(oldComposite);
	}

	void applyAlpha(Graphics2D g)
	{
		// Example: alpha 0.3 draws at opacity 0.7. With alpha 0 or less the composite is left as
		// it was.
		float opacity = 1f - Math.max(0f, Math.min(1f, alpha));
		if (opacity < 1f)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
	}

	public Object clone()
	{
		try
		{
			// The copy is shallow: both patterns share the colours, points and images they refer
			// to.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
