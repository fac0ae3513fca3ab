package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A DB field shown as a barcode: the value of its column is drawn in the barcode type given,
 * with the bar width ratio and, if asked, the text under the bars.
 */
public class JetRptBarcode extends JetRptDBField {
	public JetString barcodeType;
	public JetNumber barRatio;
	public JetBoolean showText;

	public JetRptBarcode() {
		super();
		barcodeType = new JetString(this, "BarcodeType", "Code39");
		barRatio = new JetNumber(this, "BarRatio", 2);
		showText = new JetBoolean(this, "ShowText", true);
	}

	public String getInstancePrefix() {
		return "Barcode";
	}
}
