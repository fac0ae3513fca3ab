package chart.util;

import chart.ChartPlatform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Wraps a platform so it can be returned as an Image. The format argument is not stored.
 */
public class ChartImageExport
{
	private ChartPlatform platform;
	
	private Image result;

	public ChartImageExport(ChartPlatform platform, int format)
	{
		this.platform = platform;
	}
	
	/**
	 * Paints the platform, at its size, on white into the result.
	 */
	private void export()
	{
		Dimension size = platform.getSize();
		BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		platform.paint(g);
		g.dispose();
		result = image;
	}

	/**
	 * Returns the result, an Image object.
	 */
	public Image getResult()
	{
		export();
		return result;
	}
}
