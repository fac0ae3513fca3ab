package jet.report.table;

/**
 * The detail row of a table, repeated for each record.
 */
public class JetRptTableDetail extends JetRptTableRowObject {
	/** the block of records shown (logic pages) and how many records a block holds (-1 all) */
	public jet.controls.JetNumber currentBlockIndex;
	public jet.controls.JetNumber itemsPerBlock;

	public JetRptTableDetail() {
		setObjectType(16777217); // the detail row: one level below its group (DSObjectTool)
		super.initRowObject();
		// Both counters are created after initRowObject has run, so the row setup cannot see them.
		currentBlockIndex = new jet.controls.JetNumber(this, "currentBlockIndex", 0);
		itemsPerBlock = new jet.controls.JetNumber(this, "itemsPerBlock", -1);
	}

	public String getInstancePrefix() {
		return "TableDetail";
	}
}
