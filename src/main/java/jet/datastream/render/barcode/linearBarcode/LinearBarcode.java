package jet.datastream.render.barcode.linearBarcode;

/**
 * The rendering settings of a linear symbology (those of barcode.linearBarcode.LinearBarcode),
 * read from the renderer's constraints.
 */
public class LinearBarcode extends barcode.linearBarcode.LinearBarcode implements BarcodeObject
{
	/**
	 * Set by DesignerBarcode's constructor, and read by init for every setting copied to the peer.
	 */
	public BarcodeConstraints paper;
}
