/*
 * Fills its choices with the border style names, name i having value i; only the owner-bound
 * constructor also selects value 1, and the no-argument one selects none.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;

/**
 * The style of a border side: one of EnumerationConstant.BORDERSTYLE_STR_NAMES.
 */
public class JetRptBorderStyle extends JetEnumeration {

	public JetRptBorderStyle() {
		super();
		addStyles();
	}

	public JetRptBorderStyle(JetObject owner, String name) {
		super(owner, name);
		addStyles();
		set(new Integer(1));
	}

	private void addStyles() {
		String[] names = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i < names.length; i++)
			add(names[i], new Integer(i));
	}
}
