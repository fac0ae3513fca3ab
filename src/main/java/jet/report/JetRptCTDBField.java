package jet.report;

/**
 * A DB field of a crosstab: a header field or an aggregate field.
 */
public class JetRptCTDBField extends JetRptDBField {

	public JetRptCTDBField() {
		super();
	}

	/**
	 * Crosstab DB fields have their own instance prefix.
	 */
	public String getInstancePrefix() {
		return "CTDBField";
	}
}
