/*
 * Stand-in for Java Advanced Imaging's codec package (not served by a registry).
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder
{
	public void encode(RenderedImage image) throws IOException;
}
