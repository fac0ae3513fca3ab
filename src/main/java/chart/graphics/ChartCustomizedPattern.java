/*
 * Fills a shape with an image, read from its file on first use when only a name is given and then
 * cached. The anchor, fractions of the shape's bounds, becomes a pixel rectangle in anchorIn. TILE
 * hands a TexturePaint to the base fill, while STRETCH and CENTER draw the image once inside a
 * clip of the shape; both paths apply the base class's alpha.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * An image fill. The anchor is the part of the area the image takes, in fractions of it; the
 * layout tiles the image there (TILE), stretches it over the anchor (STRETCH) or centres it in the
 * anchor (CENTER). An image given by name is read from its file when first drawn.
 */
public class ChartCustomizedPattern extends ChartFillPattern
{
	public static final int TILE = 0;
	public static final int STRETCH = 1;
	public static final int CENTER = 2;

	private Image image;
	private String imageName;
	private Rectangle2D.Float anchor = new Rectangle2D.Float(0f, 0f, 1f, 1f);
	private int layout;

	/**
	 * Keeps the full-area anchor, layout 0 (TILE) and alpha 0, which applyAlpha treats as opaque.
	 */
	public ChartCustomizedPattern(String imageName)
	{
		this.imageName = imageName;
	}

	public ChartCustomizedPattern(String imageName, Rectangle2D.Float anchor, int layout, float alpha)
	{
		this.imageName = imageName;
		this.anchor = anchor;
		this.layout = layout;
		this.alpha = alpha;
	}

	public ChartCustomizedPattern(Image image, Rectangle2D.Float anchor, int layout, float alpha)
	{
		this(image, anchor, layout, alpha, null);
	}

	public ChartCustomizedPattern(Image image, Rectangle2D.Float anchor, int layout, float alpha, String imageName)
	{
		this.image = image;
		this.anchor = anchor;
		this.layout = layout;
		this.alpha = alpha;
		this.imageName = imageName;
	}

	public String getImageName()
	{
		return imageName;
	}

	public Rectangle2D.Float getAnchor()
	{
		return anchor;
	}

	public int getLayout()
	{
		return layout;
	}

	private BufferedImage getImage()
	{
		// A failed read leaves image null, so each later call tries the file again.
		if (image == null && imageName != null)
		{
			try
			{
				image = ImageIO.read(new File(imageName));
			}
			catch (Exception e)
			{
				image = null;
			}
		}
		if (image == null)
			return null;
		if (image instanceof BufferedImage)
			return (BufferedImage)image;
		// An Image that is not fully loaded reports -1 for its size and gives no paint until it
		// is.
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return null;
		// TexturePaint needs a BufferedImage, so any other Image is copied into one once and the
		// copy is kept.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		image = b;
		return b;
	}

	private Rectangle2D anchorIn(Rectangle2D b)
	{
		// Bounds at x 10, width 200, with anchor x 0.25, width 0.5, give x 60, width 100.
		return new Rectangle2D.Double(b.getX() + anchor.x * b.getWidth(), b.getY() + anchor.y * b.getHeight(),
			anchor.width * b.getWidth(), anchor.height * b.getHeight());
	}

	protected Paint getPaint(Rectangle2D bounds)
	{
		BufferedImage img = getImage();
		if (img == null)
			return null;
		Rectangle2D a = anchorIn(bounds);
		// Tiles keep the image's own size and start at the anchor's top-left corner; the anchor's
		// width and height are not used here.
		return new TexturePaint(img, new Rectangle((int)a.getX(), (int)a.getY(), img.getWidth(), img.getHeight()));
	}

	public void fill(Graphics2D g, Shape shape)
	{
		if (layout == TILE)
		{
			super.fill(g, shape);
			return;
		}
		BufferedImage img = getImage();
		if (img == null)
			return;
		Rectangle2D a = anchorIn(shape.getBounds2D());
		Shape oldClip = g.getClip();
		java.awt.Composite oldComposite = g.getComposite();
		// The clip keeps the image inside the shape; it and the composite are restored afterwards.
		g.clip(shape);
		applyAlpha(g);
		// Any other layout centres the image, at its own size, on the anchor's centre.
		if (layout == STRETCH)
			g.drawImage(img, (int)a.getX(), (int)a.getY(), (int)a.getWidth(), (int)a.getHeight(), null);
		else
			g.drawImage(img, (int)(a.getCenterX() - img.getWidth() / 2), (int)(a.getCenterY() - img.getHeight() / 2), null);
		g.setComposite(oldComposite);
		g.setClip(oldClip);
	}
}
