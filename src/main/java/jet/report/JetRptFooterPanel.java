package jet.report;

/**
 * A footer band: of the report, of a page, of a group or of a data component.
 */
public class JetRptFooterPanel extends JetRptSection {

	public JetRptFooterPanel() {
		super();
	}

	public JetRptFooterPanel(boolean compSection) {
		super(compSection);
	}

	/**
	 * The group footer subclass overrides this with its own prefix.
	 */
	public String getInstancePrefix() {
		return "FooterPanel";
	}
}
