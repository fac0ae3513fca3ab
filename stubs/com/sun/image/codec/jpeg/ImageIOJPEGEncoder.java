/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg package (removed from the JDK): the encoder
 * writes through javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

class ImageIOJPEGEncoder implements JPEGImageEncoder
{
	private OutputStream out;
	private JPEGEncodeParam param = new JPEGEncodeParam();

	ImageIOJPEGEncoder(OutputStream out)
	{
		this.out = out;
	}

	/**
	 * Here the image is ignored and the one shared param is returned, so setQuality on it reaches
	 * encode; the real method builds a new param to suit the image.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return param;
	}

	public void encode(BufferedImage image) throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		ImageWriteParam p = writer.getDefaultWriteParam();
		if (param.quality >= 0f && param.quality <= 1f)
		{
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(param.quality);
		}
		writer.write(null, new IIOImage(image, null, null), p);
		ios.flush();
		writer.dispose();
	}
}
