package barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbology that BarcodeConstraints builds, sets up from itself (init), measures and paints.
 * The base draws nothing and measures nothing.
 */
public abstract class BarcodeObject
{
	public void init()
	{
	}

	public void paint(Graphics2D g)
	{
	}

	public void calculateWidth()
	{
	}

	/**
	 * The graphics is ignored, so subclasses only override the version with no arguments.
	 */
	public void calculateWidth(Graphics2D g)
	{
		calculateWidth();
	}
}
