package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A DB field shown as a barcode (object type 264, a DSBarcode in the result): the value of its
 * column, or its fixed message, is drawn in the symbology given. The properties are those that
 * the viewer's and the exporters' barcode (jet.thinviewer.JReportBarcode) reads, with the
 * starting values of the field's barcode render (JetRptBarCodeRender).
 */
public class JetRptBarcode extends JetRptDBField {
	public JetNumber barHeight;
	public JetNumber narrowWidth;
	public JetBoolean hrDisplay;
	public JetString message;
	public JetNumber ratio;
	public JetBoolean checkEnable;
	public JetNumber quietZone;
	public JetEnumeration symbology;
	public JetString supplement;
	public JetEnumeration scaleMode;
	public JetNumber orientation;
	public JetBoolean useDefaultMessage;
	public JetNumber bar128Type;

	public JetRptBarcode() {
		super();
		// 264 is the object type of barcodes, which the result turns into a DSBarcode.
		setObjectType(264);
		// The starting values follow JetRptBarCodeRender, so a new field draws as the render draws
		// by default.
		barHeight = new JetNumber(this, "BarHeight", 50);
		narrowWidth = new JetNumber(this, "NarrowWidth", 1);
		hrDisplay = new JetBoolean(this, "HRDisplay", true);
		message = new JetString(this, "Message", "");
		ratio = new JetNumber(this, "Ratio", 2);
		checkEnable = new JetBoolean(this, "CheckEnable", true);
		quietZone = new JetNumber(this, "QuietZone", 0);
		symbology = new JetEnumeration(this, "Symbology", 91);
		// The symbology starts as choice 5 of its enumeration type 91.
		symbology.set(new Integer(5));
		supplement = new JetString(this, "Supplement", "");
		scaleMode = new JetEnumeration(this, "ScaleMode", 11);
		// The scale mode starts as choice 2 of its enumeration type 11.
		scaleMode.set(new Integer(2));
		orientation = new JetNumber(this, "Orientation", 0);
		useDefaultMessage = new JetBoolean(this, "UseDefaultMessage", false);
		bar128Type = new JetNumber(this, "Bar128Type", 3);
	}

	public String getInstancePrefix() {
		return "Barcode";
	}
}
