/*
 * DesignerBarcode hands this paper's settings to a barcode-package peer of symbology 5, which
 * paints it.
 */
package jet.datastream.render.barcode.linearBarcode;

/**
 * Code 128, drawn by barcode.linearBarcode.Barcode128.
 */
public class Barcode128 extends DesignerBarcode
{
	public Barcode128(BarcodeConstraints paper)
	{
		super(paper, 5);
	}
}
