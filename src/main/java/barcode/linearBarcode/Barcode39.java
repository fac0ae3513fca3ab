package barcode.linearBarcode;

/**
 * Code 39, drawn by the engine's Code 39 renderer.
 */
public class Barcode39 extends EngineBarcode
{
	public Barcode39(BarcodeConstraints paper)
	{
		// Symbology number 4 is handed to the engine paper for Code 39.
		super(paper, 4);
	}
}
