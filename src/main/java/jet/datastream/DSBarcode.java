package jet.datastream;

/**
 * The result of a barcode object: a database field whose value (or its fixed message) the viewer
 * and the exporters draw as bars (jet.thinviewer.JReportBarcode).
 */
public class DSBarcode extends DSDBField {

	public DSBarcode() {
	}

	public Object clone() {
		return dup(new DSBarcode());
	}
}
