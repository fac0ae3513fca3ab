package jet.export.util;

import java.awt.Image;
import java.io.IOException;

import com.mirevo.dataservice.map.MapTools;

/**
 * Encodes an image as PNG, GIF or JPEG; the encoding stands in MapTools.
 */
public class ImageEncoder
{
	public byte[] renderImageToPNG(Image image) throws IOException
	{
		return MapTools.renderImageToPNG(image);
	}

	public byte[] renderImageToGif(Image image) throws IOException
	{
		return MapTools.renderImageToGif(image);
	}

	public byte[] renderImageToJpeg(Image image) throws IOException
	{
		return MapTools.renderImageToJpeg(image);
	}
}
