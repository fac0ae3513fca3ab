package jet.report;

import jet.controls.Integerable;
import jet.controls.JetProperty;

/**
 * Parameter link: a sub link that passes a value of the main report to a parameter of the
 * data component, rather than joining columns.
 */
public class JetRptParamLink extends JetRptSubLink {

	public JetRptParamLink() {
		super();
	}

	public JetRptParamLink(String mainColumn, String operator, String subColumn) {
		super(mainColumn, operator, subColumn);
	}

	public String getInstancePrefix() {
		return "ParamLink";
	}

	/**
	 * Sets an integer property read from a file by its name.
	 */
	public void setInt(String name, int value) {
		JetProperty p = nameToProperty(name);
		if (p instanceof Integerable)
			((Integerable) p).setInt(value);
	}
}
