package jet.report;

/**
 * A data component that floats: it takes its records from a query of its own and stands at its
 * place on the page apart from the flow of the sections.
 */
public class JetRptQueryFloat extends JetRptQueryComponent {
	public JetRptQueryFloat() {
		super();
	}

	/**
	 * Adds nothing to JetRptQueryComponent but its own instance prefix.
	 */
	public String getInstancePrefix() {
		return "QueryFloat";
	}
}
