/*
 * DesignerBarcode hands this paper's settings to a barcode-package peer of symbology 3, which
 * paints it.
 */
package jet.datastream.render.barcode.linearBarcode;

/**
 * EAN-8, drawn by barcode.linearBarcode.BarcodeEAN8.
 */
public class BarcodeEAN8 extends DesignerBarcode
{
	public BarcodeEAN8(BarcodeConstraints paper)
	{
		super(paper, 3);
	}
}
