/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg package (removed from the JDK).
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	float quality = -1f;

	/**
	 * The quality from 0 to 1; any other value keeps the writer's default.
	 */
	public void setQuality(float quality, boolean forceBaseline)
	{
		// forceBaseline is ignored.
		this.quality = quality;
	}
}
