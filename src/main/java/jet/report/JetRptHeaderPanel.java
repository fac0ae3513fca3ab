package jet.report;

/**
 * A header band: of the report, of a page, of a group or of a data component.
 */
public class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel() {
		super();
	}

	public JetRptHeaderPanel(boolean compSection) {
		super(compSection);
	}

	/**
	 * The group header subclass overrides this with its own prefix.
	 */
	public String getInstancePrefix() {
		return "HeaderPanel";
	}
}
