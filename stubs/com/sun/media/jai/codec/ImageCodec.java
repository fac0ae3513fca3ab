/*
 * Stand-in for Java Advanced Imaging's codec package (not served by a registry): encoders for
 * "TIFF" write multi-page files through javax.imageio's TIFF writer.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;

public class ImageCodec
{
	public static ImageEncoder createImageEncoder(String name, final OutputStream out, final ImageEncodeParam param)
	{
		// Any name but TIFF gives null here, while JAI also has encoders for formats such as PNG,
		// BMP and JPEG.
		if (!"TIFF".equalsIgnoreCase(name))
			return null;
		return new ImageEncoder()
		{
			public void encode(RenderedImage image) throws IOException
			{
				writeTiff(image, out, param instanceof TIFFEncodeParam ? (TIFFEncodeParam)param : new TIFFEncodeParam());
			}
		};
	}

	static void writeTiff(RenderedImage first, OutputStream out, TIFFEncodeParam param) throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		ImageWriteParam wp = writer.getDefaultWriteParam();
		if (param.compression == TIFFEncodeParam.COMPRESSION_DEFLATE || param.compression == TIFFEncodeParam.COMPRESSION_PACKBITS)
		{
			wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			wp.setCompressionType(param.compression == TIFFEncodeParam.COMPRESSION_DEFLATE ? "Deflate" : "PackBits");
		}
		writer.prepareWriteSequence(null);
		writer.writeToSequence(new IIOImage(first, null, metadata(writer, first, wp, param)), wp);
		while (param.extraImages != null && param.extraImages.hasNext())
		{
			RenderedImage page = (RenderedImage)param.extraImages.next();
			writer.writeToSequence(new IIOImage(page, null, metadata(writer, page, wp, param)), wp);
		}
		writer.endWriteSequence();
		ios.flush();
		writer.dispose();
	}

	private static IIOMetadata metadata(ImageWriter writer, RenderedImage image, ImageWriteParam wp, TIFFEncodeParam param)
		throws IOException
	{
		IIOMetadata md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), wp);
		if (param.extraFields == null)
			return md;
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(md);
		BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
		for (int i = 0; i < param.extraFields.length; i++)
		{
			TIFFField f = param.extraFields[i];
			// Fields whose tag is not a baseline TIFF tag are dropped here without notice, while
			// JAI writes every extra field it is given.
			if (f != null && tags.getTag(f.tag) != null)
				dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(f.tag), f.type, f.count, f.data));
		}
		return dir.getAsMetadata();
	}
}
