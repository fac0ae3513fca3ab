package jet.report;

import jet.controls.JetString;

/**
 * An input of a report: a named value it takes in from outside when it runs (from a web form or
 * the caller), kept with the report rather than drawn on it.
 */
public class JetRptInput extends JetRptContainer {
	public JetString name;
	public JetString value;

	public JetRptInput() {
		super();
		name = new JetString(this, "Name", "");
		value = new JetString(this, "Value", "");
	}

	public String getInstancePrefix() {
		return "Input";
	}

	/**
	 * canBeBrowse is false for every input, whatever its name or value.
	 */
	public boolean canBeBrowse() {
		return false;
	}
}
