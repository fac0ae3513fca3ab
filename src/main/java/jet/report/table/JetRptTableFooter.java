package jet.report.table;

/**
 * The footer row of a table.
 */
public class JetRptTableFooter extends JetRptTableRowObject {

	public JetRptTableFooter() {
		// Set before initRowObject, in the same order as the detail row.
		setObjectType(16777221);
		super.initRowObject();
	}

	public String getInstancePrefix() {
		return "TableFooter";
	}
}
