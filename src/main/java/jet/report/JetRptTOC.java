package jet.report;

/**
 * The table of contents of a report: every report holds one, just after its data source.
 */
public class JetRptTOC extends JetRptObject {

	public String getInstancePrefix() {
		return "TOC";
	}
}
