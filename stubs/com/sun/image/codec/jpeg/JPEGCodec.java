/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg package (removed from the JDK): the
 * members its callers use, handing the encoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new ImageIOJPEGEncoder(out);
	}
}
