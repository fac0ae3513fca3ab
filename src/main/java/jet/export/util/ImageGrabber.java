package jet.export.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/**
 * Grabs an image's pixels as RGB values, tells whether any pixel is not opaque and gives the
 * pixels back as a BufferedImage.
 */
public class ImageGrabber
{
	private Image image;
	private int[] pixels;
	private int width;
	private int height;
	private boolean alpha;

	public ImageGrabber(Image image)
	{
		this.image = image;
	}

	/**
	 * Grabs the pixels; an image that can't be grabbed gives an empty one.
	 */
	public void processImage()
	{
		// The pixels are grabbed once; later calls reuse them.
		if (pixels != null)
			return;
		// -1, -1 grabs the whole image. forceRGB gives one ARGB int per pixel.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, -1, -1, true);
		try
		{
			// Waits up to 10 seconds. After a timeout or interrupt the size may be -1; it is
			// clamped to 0 and the pixels are then all zero.
			pg.grabPixels(10000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		width = Math.max(pg.getWidth(), 0);
		height = Math.max(pg.getHeight(), 0);
		Object p = pg.getPixels();
		pixels = p instanceof int[] ? (int[])p : new int[width * height];
		alpha = false;
		// Stops at the first pixel whose alpha is not 0xff.
		for (int i = 0; i < pixels.length && !alpha; i++)
			alpha = (pixels[i] >>> 24) != 0xff;
	}

	public boolean hasAlpha()
	{
		processImage();
		return alpha;
	}

	/**
	 * The pixels as an image with an alpha channel or, without, on white.
	 */
	public BufferedImage convertToBufferedImage(boolean withAlpha)
	{
		processImage();
		// At least 1 by 1, so an empty grab still gives an image.
		BufferedImage b = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
			withAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			if (!withAlpha)
			{
				int a = p >>> 24;
				// Each channel is blended over white by alpha. At a 128 and red 0, red becomes (0
				// + 255 * 127) / 255 = 127; an opaque pixel keeps its colour.
				int r = ((p >> 16 & 0xff) * a + 255 * (255 - a)) / 255;
				int g = ((p >> 8 & 0xff) * a + 255 * (255 - a)) / 255;
				int bl = ((p & 0xff) * a + 255 * (255 - a)) / 255;
				p = r << 16 | g << 8 | bl;
			}
			// The pixels are row-major, so index i is column i % width of row i / width.
			b.setRGB(i % width, i / width, p);
		}
		return b;
	}
}
