package jet.report;

import jet.controls.JetObject;

/**
 * The style of a line: the same names as a border side.
 */
public class JetRptLineStyle extends JetRptBorderStyle {

	/**
	 * Adds nothing to a border style; only the class differs.
	 */
	public JetRptLineStyle() {
		super();
	}

	public JetRptLineStyle(JetObject owner, String name) {
		super(owner, name);
	}
}
