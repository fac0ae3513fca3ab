package jet.report;

/**
 * The page panel of a banded object: holds its page header and page footer.
 */
public class JetRptSectionPagePanel extends JetRptPagePanel {

	public JetRptSectionPagePanel() {
		super();
	}

	/**
	 * JetRptSectionObject.getPage takes the first child of this class as the object's page panel.
	 */
	public String getInstancePrefix() {
		return "BandedPagePanel";
	}
}
