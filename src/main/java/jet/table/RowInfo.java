package jet.table;

import jet.report.JetRptObject;

/**
 * A row of a table being laid out: its index in the table, the report object it comes from
 * (header, detail, group header or footer), its size, the group it belongs to and, for a row
 * placed on behalf of another one, that owner row. page is the page the row is placed on;
 * Integer.MIN_VALUE marks a suppressed row.
 */
public class RowInfo {
	public int index;
	public JetRptObject object;
	public float width;
	public float height;
	public TableGroupInfo groupInfo;
	public RowInfo owner;
	/**
	 * A suppressed row is told by page == Integer.MIN_VALUE; all fields are public and set
	 * directly.
	 */
	public int page;
}
