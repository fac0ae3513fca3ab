/*
 * DesignerBarcode hands this paper's settings to a barcode-package peer of symbology 2, which
 * paints it.
 */
package jet.datastream.render.barcode.linearBarcode;

/**
 * EAN-13, drawn by barcode.linearBarcode.BarcodeEAN13.
 */
public class BarcodeEAN13 extends DesignerBarcode
{
	public BarcodeEAN13(BarcodeConstraints paper)
	{
		super(paper, 2);
	}
}
