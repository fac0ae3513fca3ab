package chart.util;

import chart.ChartPlatform;

import java.awt.Image;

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
	
	private void export()
	{
	}

	/**
	 * Returns the result, an Image object.
	 */
	public Image getResult()
	{
		// export() does nothing, so result is always null.
		export();
		return result;
	}
}
