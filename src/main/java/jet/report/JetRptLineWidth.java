package jet.report;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * The width of a line or border, in units; one pixel by default.
 */
public class JetRptLineWidth extends JetUnitNumber {

	public JetRptLineWidth() {
		super();
	}

	/**
	 * The one-pixel default is converted to units when the property is made.
	 */
	public JetRptLineWidth(JetObject owner, String name) {
		super(owner, name, guitools.toolkit.Unit.convertPixelToUnit(1));
	}
}
