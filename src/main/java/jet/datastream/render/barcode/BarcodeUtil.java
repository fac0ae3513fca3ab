package jet.datastream.render.barcode;

/**
 * The renderer's barcode helpers: those of the barcode package.
 */
public class BarcodeUtil extends barcode.BarcodeUtil
{
}
