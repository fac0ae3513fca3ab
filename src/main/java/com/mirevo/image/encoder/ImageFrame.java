package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image as its producer delivers it: the size, the colour model and the pixels
 * (bytes when the model is indexed, else ints).
 */
public class ImageFrame
{
	public int width;
	public int height;
	public ColorModel model;
	public byte[] bytePixels;
	public int[] intPixels;

	/**
	 * The RGB value of the pixel at x, y.
	 */
	public int getRGB(int x, int y)
	{
		// Pixels are stored row by row: x 2, y 1 in a frame 10 wide is index 12.
		int i = y * width + x;
		// & 0xff reads the signed byte as 0..255 for the indexed model.
		return intPixels != null ? model.getRGB(intPixels[i]) : model.getRGB(bytePixels[i] & 0xff);
	}
}
