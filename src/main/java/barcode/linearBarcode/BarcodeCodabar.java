package barcode.linearBarcode;

/**
 * Codabar, drawn by the engine's Codabar renderer.
 */
public class BarcodeCodabar extends EngineBarcode
{
	public BarcodeCodabar(BarcodeConstraints paper)
	{
		// Symbology number 6 is handed to the engine paper for Codabar.
		super(paper, 6);
	}
}
