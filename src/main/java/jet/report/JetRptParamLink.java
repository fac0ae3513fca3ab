package jet.report;

import jet.controls.Integerable;
import jet.controls.JetProperty;

/**
 * Parameter link: a sub link that passes a value of the main report to a parameter of the
 * data component, rather than joining columns.
 */
public class JetRptParamLink extends JetRptSubLink {

	/** How the main value is taken (the IsColumn integer read from the file; 0 a value, more a
	 * column of the main report) */
	public int iNIsColumn = 0;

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
		// IsColumn is both kept as a primitive and given to its property. A name whose property is
		// null or not Integerable changes nothing else.
		if ("IsColumn".equals(name))
			iNIsColumn = value;
		JetProperty p = nameToProperty(name);
		if (p instanceof Integerable)
			((Integerable) p).setInt(value);
	}
}
