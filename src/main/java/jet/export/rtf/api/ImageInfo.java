package jet.export.rtf.api;

import java.awt.Image;
import java.io.IOException;

import jet.export.util.ImageEncoder;

/**
 * An image to put in the document: its size in pixels, the size it is shown at and the part of
 * it cut off, and its PNG bytes written as hexadecimal digits as RTF takes them.
 */
public class ImageInfo
{
	private Image image;
	private int width;
	private int height;
	private int[] showWH;
	private int[] clipSize;
	private byte[] hex;

	public ImageInfo(Image image) throws IOException
	{
		this.image = image;
		// getWidth(null) and getHeight(null) give -1 while the size is not known; the size kept is
		// at least 1.
		this.width = Math.max(image.getWidth(null), 1);
		this.height = Math.max(image.getHeight(null), 1);
		byte[] png = new ImageEncoder().renderImageToPNG(image);
		// Two hex digits per byte, high half first: the byte 0x4e gives '4' then 'e'.
		hex = new byte[png.length * 2];
		String digits = "0123456789abcdef";
		for (int i = 0; i < png.length; i++)
		{
			// Masked with 0xf because bytes are signed: (byte)0x89 >> 4 is -8, and & 0xf makes it
			// 8.
			hex[2 * i] = (byte)digits.charAt((png[i] >> 4) & 0xf);
			hex[2 * i + 1] = (byte)digits.charAt(png[i] & 0xf);
		}
	}

	/**
	 * Shows the image at this size, in pixels.
	 */
	public void setShowSize(int w, int h)
	{
		// RTF scales in percent of the image's size
		showWH = new int[] {w * 100, h * 100};
	}

	/**
	 * Cuts off so many twips at the left, top, right and bottom.
	 */
	public void setClipSize(int left, int top, int right, int bottom)
	{
		clipSize = new int[] {left, top, right, bottom};
	}

	public Image getImage()
	{
		return image;
	}

	public int getImageWidth()
	{
		return width;
	}

	public int getImageHeight()
	{
		return height;
	}

	public int[] getShowWH()
	{
		return showWH;
	}

	public int[] getClipSize()
	{
		return clipSize;
	}

	public byte[] getBytes()
	{
		return hex;
	}
}
