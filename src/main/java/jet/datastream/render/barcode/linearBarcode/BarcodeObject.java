package jet.datastream.render.barcode.linearBarcode;

import java.awt.Graphics2D;

/**
 * A symbology that BarcodeConstraints builds, sets up from itself, measures and paints.
 */
public interface BarcodeObject
{
	/**
	 * Must run before paint or calculateWidth, because DesignerBarcode builds there the peer both
	 * of them use.
	 */
	public void init();

	public void paint(Graphics2D g2d);

	public void calculateWidth();
}
