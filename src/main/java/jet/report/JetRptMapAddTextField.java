package jet.report;

/**
 * A label added to a map (a title or note shown with it), apart from the area texts.
 */
public class JetRptMapAddTextField extends JetRptTextField {

	/**
	 * Only this prefix sets it apart from a plain text field.
	 */
	public String getInstancePrefix() {
		return "MapAddTextField";
	}
}
