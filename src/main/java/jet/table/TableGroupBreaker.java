/*
 * Decides where a table may break across pages, based on row positions inside groups and on group
 * security settings. A caller resets the breaker, asks isAvailable for a row and then reports it
 * with addRow. addRow records the current row and group and applies the keep and cascade rules.
 * isAvailable applies the one-shot group list and the leaf rules. Both write the inherited
 * available flag, so their results combine. getAUL then builds a key from the current group's
 * grants, or a fixed marker when a non-cascading ancestor is found. In logic-page mode every check
 * returns true and getAUL returns null.
 */
package jet.table;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.creator.ExecuteEnv;

public class TableGroupBreaker extends TableBreaker {

	/**
	 * Row indexes, as Integer, where a break is not allowed; each entry is used up the first time
	 * its row is checked.
	 */
	private List groupList;

	private boolean hidden; // set while the table header is suppressed or invisible
							// and no later row has been added

	private RowInfo currentRow;

	private TableGroupInfo currentGroup;

	/**
	 * Read once from the environment; when true, every rule is bypassed.
	 */
	private boolean logicPage;

	private ExecuteEnv env;

	private JRecord record;

	public TableGroupBreaker(List groupList, ExecuteEnv env) {
		this.env = env;
		logicPage = env.isLogicPage();
		this.groupList = groupList;
		currentGroup = null;
		currentRow = null;
	}

	boolean isAvailable(RowInfo row) {
		if (logicPage) {
			return true;
		}
		// A listed row blocks the break only once: its entry is removed, so a second check of the
		// same index passes this test.
		available = !(groupList.contains(new Integer(row.index)));
		if (!available) {
			groupList.remove(new Integer(row.index));
		}
		// These calls can only suppress the owner or clear available, never set it back to true,
		// so a listed row stays blocked.
		applyGroupSecurity(row);
		applyLeafRules(row);
		return available;
	}

	boolean isBreakAllowed() {
		if (logicPage) {
			return true;
		}
		return super.isBreakAllowed();
	}

	void addRow(RowInfo row) {
		// A table header sets hidden when it is suppressed or invisible for the current record,
		// unless the current page is a public page.
		if (row.object instanceof JetRptTableHeader) {
			if ((env.isSuppressed(row.object, record) || env
					.isInvisible(row.object, record))
					&& !env.isPublicPageForCurrentPage()) {
				hidden = true;
			} else {
				hidden = false;
			}
			
		} else {
			// Any other row clears hidden, except row 0, which leaves it as it was.
			if (row.index != 0) {
				hidden = false;
			}
		}
		currentRow = row;
		currentGroup = row.groupInfo;
		applyBreakRules(row);
	}

	void reset(Object config) {
		available = true;
		hidden = true;
	}

	private void applyGroupSecurity(RowInfo row) {
		if (row.object instanceof JetRptTableGroupHeader) {
			// Only a group header whose group has child groups is checked, and only the first
			// child's report object is looked at.
			List list = row.groupInfo.children;
			if (list.isEmpty()) {
				return;
			}
			JetRptTableGroup parent = (JetRptTableGroup) ((TableGroupInfo) list.get(0)).object;
			if (parent.isSecurity()) {
				suppressRow(row);
			}
		}
	}

	private void applyBreakRules(RowInfo row) {
		applyKeepRule(row);
		applyCascadeRule(row);
	}

	private void applyLeafRules(RowInfo row) {
		applyFirstRowRule(row);
		applyLastRowRule(row);
	}

	private void applyFirstRowRule(RowInfo row) {
		if (hidden) {
			return;
		}
		// Matches only the row right after the group's start row, and only when that group has a
		// grant.
		if (row.index != row.groupInfo.startRow + 1) { // Not first row
			return;
		}
		if (row.groupInfo.getGrant() != null) {
			available = false;
		}
	}

	private void applyLastRowRule(RowInfo row) {
		// The footer row of a non-cascading group blocks the break unless the header is hidden.
		if (row.index == row.groupInfo.footerRow) {
			if (!hidden) {
				if (row.groupInfo.getCascade()) {
					return;
				} else {
					available = false;
				}
			}
		}
	}

	/**
	 * Returns null until the first addRow sets currentRow.
	 */
	public String getAUL() {
		if (logicPage) {
			return null;
		}
		if (currentRow == null) {
			return null;
		}
		if (hasNonCascadeAncestor()) {
			// Fixed marker returned in place of a grant key.
			return "@@%%$$$";
		}
		return buildGrantKey();
	}

	private boolean hasNonCascadeAncestor() {
		boolean hasNonCascadeAncestor = false;
		TableGroupInfo parent = currentGroup;
		for (; parent != null; parent = parent.parent) {
			if (!parent.getCascade()) {
				hasNonCascadeAncestor = true;
				break;
			}
		}
		// When the first non-cascading group found is the current group itself and the row is not
		// a detail row, it does not count, so getAUL falls through to the grant key.
		if (parent == currentGroup && hasNonCascadeAncestor
				&& !(currentRow.object instanceof JetRptTableDetail)) {
			hasNonCascadeAncestor = false;
		}
		return hasNonCascadeAncestor;
	}

	private String buildGrantKey() {
		StringBuffer buf = new StringBuffer();
		// Walks from the current group up to the root and joins the non-empty grants with "|", for
		// example "X", none and "Y" give "X|Y". With no grants at all the result is null.
		for (TableGroupInfo parent = currentGroup; parent != null; parent = parent.parent) {
			String value = parent.getGrant();
			if (value == null || value.equals("")) {
				continue;
			}
			buf.append(value + "|");
		}
		if (buf.length() == 0) {
			return null;
		}
		buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	private void applyKeepRule(RowInfo row) {
		String grant = row.groupInfo.getGrant();
		// Row endRow - 2 of a group with a grant cannot take a break.
		if (row.index != row.groupInfo.endRow - 2) { // Not last row
			return;
		}
		if (grant != null) {
			available = false;
		}
	}

	private void applyCascadeRule(RowInfo row) {
		// In a non-cascading group the rows just before the header, at endRow - 2 and just before
		// the footer both suppress their owner and block the break.
		if (row.index == row.groupInfo.headerRow - 1
				|| row.index == row.groupInfo.endRow - 2
				|| row.index == row.groupInfo.footerRow - 1) {
			if (row.groupInfo.getCascade()) {
				return;
			}
			suppressRow(row);
			available = false;
		}
	}

	// marks the row's owner with Integer.MIN_VALUE so that it is suppressed
	private void suppressRow(RowInfo row) {
		// Setting page to Integer.MIN_VALUE marks the owner; rows without an owner are left alone.
		if (row.owner != null) {
			row.owner.page = Integer.MIN_VALUE;
		}
	}

	@Override
	boolean isAvailable(List rows) {
		if (logicPage) {
			return true;
		}
		return available;
	}

	@Override
	void addRows(List rows) {
		// Only the last row of the list is recorded, so the keep and cascade rules see just that
		// row.
		addRow((RowInfo) rows.get(rows.size() - 1));
	}

	public void setRecord(JRecord record) {
		this.record = record;
	}
}
