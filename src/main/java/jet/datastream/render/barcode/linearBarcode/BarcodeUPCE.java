/*
 * DesignerBarcode hands this paper's settings to a barcode-package peer of symbology 1, which
 * paints it.
 */
package jet.datastream.render.barcode.linearBarcode;

/**
 * UPC-E, drawn by barcode.linearBarcode.BarcodeUPCE.
 */
public class BarcodeUPCE extends DesignerBarcode
{
	public BarcodeUPCE(BarcodeConstraints paper)
	{
		super(paper, 1);
	}
}
