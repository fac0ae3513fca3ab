package jet.reportLogic.action;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;

/**
 * Creates a table or changes it: adds a group, removes a column, sets row heights and column widths, lays it out
 * across, shows hidden columns. An edit can be undone: the table gets back the properties and
 * children it had before; redo does the edit again.
 */
public class TableAction extends SnapshotEditAction {
	private TableLogic logic;

	private JetRptNewTable table;

	private TableInfo tableInfo;

	private int tableType, rowLimit, pageLimit;

	private boolean flag;

	private JetRptObject groupObject;

	private String groupName, description;

	private boolean replaceExisting;

	private int index, size;

	private int[] indexes;

	private boolean horizontal;

	/**
	 * Every preparation sets the table; it is null for a creation, so create makes a new one.
	 */
	private void initialize(int type, JetRptNewTable tbl) {
		initialize(type);
		table = tbl;
		logic = ObjectLogicFactory.getTableLogic();
	}

	public void prepareToCreate(TableInfo info) {
		initialize(ActionConstant.CREATEOBJECT, null);
		tableInfo = info;
	}

	/**
	 * A table of tableType columns sharing the width rowLimit, and rows sharing the height
	 * pageLimit; flag lays it out as rows.
	 */
	public void prepareToCreate(int tableType, int rowLimit, int pageLimit, boolean flag) {
		initialize(ActionConstant.CREATEOBJECT, null);
		this.tableType = tableType;
		this.rowLimit = rowLimit;
		this.pageLimit = pageLimit;
		this.flag = flag;
	}

	/**
	 * Groups the rows of groupObject (the table when null) by groupName, shown by the column
	 * description; with replaceExisting, a group given as groupObject gives way to the new one.
	 */
	public void prepareToAddGroup(JetRptNewTable tbl, JetRptObject groupObject, String groupName,
			String description, boolean replaceExisting) {
		initialize(ActionConstant.EDIT_TABLE_ADD_GROUP, tbl);
		this.groupObject = groupObject;
		this.groupName = groupName;
		this.description = description;
		this.replaceExisting = replaceExisting;
	}

	public void prepareToSetRowHeight(JetRptNewTable tbl, int row, int height) {
		initialize(ActionConstant.EDIT_TABLE_SET_ROW_HEIGHT, tbl);
		index = row;
		size = height;
	}

	public void prepareToSetColumnWidth(JetRptNewTable tbl, int column, int width) {
		initialize(ActionConstant.EDIT_TABLE_SET_COLUMN_WIDTH, tbl);
		index = column;
		size = width;
	}

	public void prepareToSetHorizontal(JetRptNewTable tbl, boolean horizontal) {
		initialize(ActionConstant.EDIT_TABLE_SET_HORIZONTAL, tbl);
		this.horizontal = horizontal;
	}

	public void prepareToRemoveColumn(JetRptNewTable tbl, int column) {
		initialize(ActionConstant.EDIT_TABLE_REMOVE_COLUMN, tbl);
		index = column;
	}

	public void prepareToShowColumn(JetRptNewTable tbl, int column) {
		initialize(ActionConstant.EDIT_TABLE_SHOW_COLUMN, tbl);
		index = column;
	}

	public void prepareToShowColumn(JetRptNewTable tbl, int[] columns) {
		initialize(ActionConstant.EDIT_TABLE_SHOW_COLUMNS, tbl);
		indexes = columns;
	}

	/**
	 * A description takes precedence over the sizes given.
	 */
	public void create() {
		if (tableInfo != null)
			table = logic.createTable(tableInfo);
		else
			table = logic.createTable(tableType, rowLimit, pageLimit, flag);
	}

	protected JetRptObject getTarget() {
		return table;
	}

	protected void change() {
		switch (actionType) {
			case ActionConstant.EDIT_TABLE_ADD_GROUP :
				// With replaceExisting and a group given, the old group is removed first and the
				// new group goes on the table itself; else it goes on groupObject, or the table
				// when groupObject is null.
				JetRptObject target = groupObject == null ? table : groupObject;
				if (replaceExisting && groupObject instanceof JetRptTableGroup) {
					logic.removeGroup((JetRptTableGroup) groupObject);
					target = table;
				}
				logic.addGroup(target, groupName, description, false);
				break;
			case ActionConstant.EDIT_TABLE_SET_ROW_HEIGHT :
				// Index and size are read when the edit runs, so redo applies the same row and
				// height again.
				logic.setRowHeight(table, index, size);
				break;
			case ActionConstant.EDIT_TABLE_SET_COLUMN_WIDTH :
				logic.setColumnWidth(table, index, size);
				break;
			case ActionConstant.EDIT_TABLE_SET_HORIZONTAL :
				// the logic turns the table over on each call
				if (table.horizontal.get() != horizontal)
					logic.setHorizontal(table, horizontal);
				break;
			case ActionConstant.EDIT_TABLE_REMOVE_COLUMN :
				logic.removeColumn(table, index);
				break;
			case ActionConstant.EDIT_TABLE_SHOW_COLUMN :
				logic.showColumn(table, index);
				break;
			case ActionConstant.EDIT_TABLE_SHOW_COLUMNS :
				logic.showColumns(table, indexes);
				break;
		}
	}

	/**
	 * Runs after the table has its properties and children back; a table without cells is not
	 * refreshed.
	 */
	protected void restored() {
		if (table.getTableCells().size() > 0)
			table.refreshTabular();
	}
}
