/*
 * Each method returns the encoded image as bytes in memory; PNG and JPEG go through ImageGrabber
 * and the shared write helper, GIF through the frame grabber and GIFEncoder.
 */
package jet.export.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;

/**
 * Encodes an image as PNG (keeping its transparency), GIF or JPEG (on white).
 */
public class ImageEncoder
{
	public byte[] renderImageToPNG(Image image) throws IOException
	{
		ImageGrabber ig = new ImageGrabber(image);
		// hasAlpha and the conversion share one pixel grab, since processImage returns early once
		// pixels are set; an opaque image is written without alpha.
		return write(ig.convertToBufferedImage(ig.hasAlpha()), "png");
	}

	public byte[] renderImageToGif(Image image) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Vector frames = new Vector();
		new ImageFrameGrabber().startGrab(image, frames);
		GIFEncoder.encode(new DataOutputStream(bos), frames);
		return bos.toByteArray();
	}

	public byte[] renderImageToJpeg(Image image) throws IOException
	{
		// Always flattened on white: a pixel of alpha 0 becomes 255, 255, 255.
		return write(new ImageGrabber(image).convertToBufferedImage(false), "jpeg");
	}

	private static byte[] write(BufferedImage image, String format) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(image, format, bos);
		return bos.toByteArray();
	}
}
