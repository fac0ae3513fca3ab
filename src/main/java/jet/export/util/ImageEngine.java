package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.imageio.ImageIO;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.Propertiable;

/**
 * Finds the image a result shows and lays it out in the result's box: the image of a picture
 * (its PictureName property), the image a database field holds (its value, of its MediaType),
 * or what a render paints. The ScalingMode and MaxScalingRatio properties size it as
 * ImageTool does, and it is centred in the box.
 */
public class ImageEngine
{
	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	public static final int IMAGETYPE_GIF = 4;

	/**
	 * Pixels per unit in the conversions below. setResolusion ignores zero and negative values, so
	 * this stays positive.
	 */
	private int resolution = Unit.getResolution();

	public void setResolusion(int resolution)
	{
		if (resolution > 0)
			this.resolution = resolution;
	}

	/**
	 * Draws the field's image at its place in the field, which g's origin is at.
	 */
	public void drawImage(Graphics g, ImageObserver observer, DSField field)
	{
		// Asks for the scaled size and the image as found. The report-unit place and size are
		// converted to pixels at this resolution.
		ImageInfo info = getImage(false, true, field);
		if (info == null || info.getImage() == null)
			return;
		g.drawImage(info.getImage(), Unit.convertUnitToPixel(info.getX(), resolution), Unit.convertUnitToPixel(info.getY(), resolution),
			Unit.convertUnitToPixel(info.getWidth(), resolution), Unit.convertUnitToPixel(info.getHeight(), resolution), observer);
	}

	/**
	 * The image of a picture, a field or a render, laid out in its box. isGIFOnly asks for an
	 * image with transparency (as a GIF keeps it); scaled asks for the size it is shown at rather
	 * than the image's own. Null when obj shows no image.
	 */
	public ImageInfo getImage(boolean isGIFOnly, boolean scaled, Object obj)
	{
		ImageInfo info = new ImageInfo();
		// A render gives its own image and size, placed at 0, 0 and always typed PNG, with no
		// scaling or centring.
		if (obj instanceof Render)
		{
			Render r = (Render)obj;
			info.setImage(r.getImage());
			info.setWidth(r.getWidth());
			info.setHeight(r.getHeight());
			info.setType(IMAGETYPE_PNG);
			return info;
		}
		if (!(obj instanceof JRVisiableResult))
			return null;
		JRVisiableResult result = (JRVisiableResult)obj;
		Image image = null;
		int type = IMAGETYPE_JPG;
		Propertiable picture = result.getPropertyByName("PictureName");
		Object o = picture == null ? null : picture.getObject();
		// PictureName may hold the image itself or a file path. A path that cannot be read leaves
		// the image null, and the field's value is tried next.
		if (o instanceof Image)
			image = (Image)o;
		else if (o instanceof String && ((String)o).length() > 0)
		{
			try
			{
				image = ImageIO.read(new File((String)o));
			}
			catch (Exception e)
			{
				image = null;
			}
			// The GIF type comes from the extension alone.
			if (((String)o).toLowerCase().endsWith(".gif"))
				type = IMAGETYPE_GIF;
		}
		if (image == null && result instanceof DSField)
		{
			DbValue value = ((DSField)result).getValue();
			// MediaType defaults to 0 when it is missing or not a number. The type created with
			// the image replaces the one taken from the picture.
			Object[] created = RenderGraphicsToolkit.createImage(value, intProperty(result, "MediaType", 0));
			if (created != null)
			{
				image = (Image)created[0];
				type = ((Integer)created[1]).intValue();
			}
		}
		if (image == null)
			return null;
		// getWidth(null) and getHeight(null) give -1 until the image is loaded.
		ExportUtil.waitImage(image);
		int imgW = Unit.convertPixelToUnit(image.getWidth(null), resolution);
		int imgH = Unit.convertPixelToUnit(image.getHeight(null), resolution);
		Dimension box = new Dimension(result.getWidth(), result.getHeight());
		Dimension size = new Dimension(imgW, imgH);
		if (scaled)
		{
			Propertiable ratio = result.getPropertyByName("MaxScalingRatio");
			// MaxScalingRatio defaults to 1 when it is missing or not a number.
			float maxRatio = ratio != null && ratio.getObject() instanceof Number ? ((Number)ratio.getObject()).floatValue() : 1f;
			size = ImageTool.getScalingSize(imgW, imgH, box.width, box.height, intProperty(result, "ScalingMode", ImageTool.SCALINGMODE_ACTUALSIZE), maxRatio);
		}
		// The box is the result's own size, so the position is relative to the result's top left
		// corner.
		Point at = ImageTool.getAlignPosition(box, size, ImageTool.ALIGN_CENTERCENTER);
		// An image is converted only when transparency is asked for and it lacks an alpha channel.
		info.setImage(isGIFOnly ? withAlpha(image) : image);
		info.setX(at.x);
		info.setY(at.y);
		info.setWidth(size.width);
		info.setHeight(size.height);
		info.setType(type);
		return info;
	}

	private static int intProperty(JRVisiableResult result, String name, int def)
	{
		Propertiable p = result.getPropertyByName(name);
		return p != null && p.getObject() instanceof Number ? ((Number)p.getObject()).intValue() : def;
	}

	private static Image withAlpha(Image image)
	{
		// A BufferedImage that already has alpha is returned as it is, not copied.
		if (image instanceof BufferedImage && ((BufferedImage)image).getColorModel().hasAlpha())
			return image;
		return new ImageGrabber(image).convertToBufferedImage(true);
	}
}
