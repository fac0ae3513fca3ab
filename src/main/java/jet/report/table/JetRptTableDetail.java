package jet.report.table;

/**
 * The detail row of a table, repeated for each record.
 */
public class JetRptTableDetail extends JetRptTableRowObject {

	public JetRptTableDetail() {
		setObjectType(16777221);
		super.initRowObject();
	}

	public String getInstancePrefix() {
		return "TableDetail";
	}
}
