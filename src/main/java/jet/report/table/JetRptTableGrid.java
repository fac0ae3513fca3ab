package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The grid of a table: its row group and its column group.
 */
public class JetRptTableGrid extends JetRptContainer {

	public String getInstancePrefix() {
		return "TableGrid";
	}

	/**
	 * The first column group among the children; null when there is none.
	 */
	public JetRptTableColGroup getTableColGroup() {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableColGroup)
				return (JetRptTableColGroup) children.elementAt(i);
		}
		return null;
	}

	/** The index-th column; null past the last one. */
	public JetRptTableColumn getTableColumn(int index) {
		JetRptTableColGroup cols = getTableColGroup();
		if (cols == null)
			return null;
		Vector v = cols.getTableColumns();
		return index >= 0 && index < v.size() ? (JetRptTableColumn) v.elementAt(index) : null;
	}

	/**
	 * Zero when the grid has no column group; only column children are counted.
	 */
	public int getTableColumnNum() {
		JetRptTableColGroup cols = getTableColGroup();
		return cols == null ? 0 : cols.getTableColumns().size();
	}
}
