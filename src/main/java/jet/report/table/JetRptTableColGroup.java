package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The columns of a table's grid, in order.
 */
public class JetRptTableColGroup extends JetRptContainer {

	public String getInstancePrefix() {
		return "TableColGroup";
	}

	/** The columns, leaving out any other children. */
	public Vector getTableColumns() {
		Vector v = new Vector();
		// Builds a new vector on each call, so callers may change it without touching the
		// children.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableColumn)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/** The index of the column among the children; -1 when it is not one of them. */
	public int getColIndex(JetRptTableColumn column) {
		// Counts every child, so the index differs from a position in getTableColumns when other
		// children come before the column.
		return children.indexOf(column);
	}
}
