package com.mirevo.image.encoder;

import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;

import guitools.image.GIF;

/**
 * Writes an image as a GIF file.
 */
public class ImageEncoder
{
	public void encode(Image image, DataOutputStream out) throws IOException
	{
		new GIF(false).encode(image, out);
		// Flushed so that the bytes are written out before encode returns.
		out.flush();
	}
}
