package jet.datastream;

import jet.connect.DbValue;

/**
 * The result of a barcode object: the value of its column (or its fixed message), which the
 * viewer and the exporters draw as bars (jet.thinviewer.JReportBarcode). It is no field: the
 * exporters take a field as text before they come to a barcode (HtmlExporter.drawElement).
 */
public class DSBarcode extends JRVisiableResult {

	private DbValue value;

	public DSBarcode() {
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	/**
	 * The bars over the background, drawn by the viewer's barcode (as the HTML draws them).
	 */
	public void paint(java.awt.Graphics g) {
		// The background is drawn first, then the bars on top of it.
		super.paint(g);
		jet.thinviewer.JReportBarcode bars = new jet.thinviewer.JReportBarcode();
		bars.setBounds(getBounds());
		bars.setProperty(this);
		bars.paint(g);
	}

	public Object clone() {
		DSBarcode code = new DSBarcode();
		dup(code);
		// The value object is shared with the copy, not duplicated.
		code.value = value;
		return code;
	}
}
