/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg package (removed from the JDK).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder
{
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

	public void encode(BufferedImage image) throws IOException;
}
