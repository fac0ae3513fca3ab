package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;

/**
 * One sort of a data component: the column (or the parameter that names it) and its order.
 */
public class JetRptSort extends JetRptObject {
	public JetColumnName column;
	public JetBoolean asc;

	public JetRptSort() {
		super();
		// Sorting is ascending unless set otherwise.
		column = new JetColumnName(this, "Column");
		asc = new JetBoolean(this, "Ascending", true);
	}

	public JetRptSort(String columnName, boolean ascending) {
		// this() runs first so the properties exist before they are set.
		this();
		column.set(columnName);
		asc.set(ascending);
	}

	public String getInstancePrefix() {
		return "Sort";
	}

	public String getColumn() {
		return column.get();
	}

	public boolean isAsc() {
		return asc.get();
	}
}
