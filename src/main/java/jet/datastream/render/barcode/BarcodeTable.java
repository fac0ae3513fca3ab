package jet.datastream.render.barcode;

/**
 * The encoding tables of the renderer's symbologies: those of the barcode package.
 */
public class BarcodeTable extends barcode.BarcodeTable
{
}
