/*
 * DesignerBarcode hands this paper's settings to a barcode-package peer of symbology 0, which
 * paints it.
 */
package jet.datastream.render.barcode.linearBarcode;

/**
 * UPC-A, drawn by barcode.linearBarcode.BarcodeUPCA.
 */
public class BarcodeUPCA extends DesignerBarcode
{
	public BarcodeUPCA(BarcodeConstraints paper)
	{
		super(paper, 0);
	}
}
