/*
 * Stand-in for the Jimi image library (not served by a registry): reading images is handed on
 * to javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class Jimi
{
	/**
	 * The image in the file, or null when it can't be read.
	 */
	public static Image getImage(String fileName)
	{
		try
		{
			return ImageIO.read(new File(fileName));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Image getImage(URL url)
	{
		try
		{
			return ImageIO.read(url);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
