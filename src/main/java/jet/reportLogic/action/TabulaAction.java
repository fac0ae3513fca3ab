package jet.reportLogic.action;

import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.util.IntVector;

/**
 * Creates a tabular or changes its grid: rows, columns, row and column groups, grid sizes and
 * the spacing between the cells. An edit can be undone: the tabular gets back the properties and
 * children it had before; redo does the edit again.
 */
public class TabulaAction extends SnapshotEditAction {
	private TabularLogic logic;

	private JetRptTabular tabular;

	private int index;

	private int size;

	private IntVector cellIds;

	private int rowNum, colNum;

	/**
	 * The tabular is null for a creation, so create makes a new one.
	 */
	private void initialize(int type, JetRptTabular tab) {
		initialize(type);
		tabular = tab;
		logic = ObjectLogicFactory.getTabularLogic();
	}

	/**
	 * A new tabular of tabulaType grid rows by option grid columns (at least one of each).
	 */
	public void prepareToCreate(int tabulaType, int option) {
		initialize(ActionConstant.CREATEOBJECT, null);
		// Values under 1 become 1: prepareToCreate(0, 3) gives 1 row and 3 columns.
		rowNum = tabulaType < 1 ? 1 : tabulaType;
		colNum = option < 1 ? 1 : option;
	}

	public void prepareToAppendColumn(JetRptTabular tab) {
		initialize(ActionConstant.EDIT_TABULA_APPEND_COLUMN, tab);
	}

	public void prepareToAppendRow(JetRptTabular tab) {
		initialize(ActionConstant.EDIT_TABULA_APPEND_ROW, tab);
	}

	public void prepareToDeleteColumn(JetRptTabular tab, int column) {
		initialize(ActionConstant.EDIT_TABULA_DELETE_COLUMN, tab);
		index = column;
	}

	public void prepareToDeleteRow(JetRptTabular tab, int row) {
		initialize(ActionConstant.EDIT_TABULA_DELETE_ROW, tab);
		index = row;
	}

	/** Deletes the column group that holds the cells of the ids. */
	public void prepareToDeleteColumnGroup(JetRptTabular tab, IntVector ids) {
		initialize(ActionConstant.EDIT_TABULA_DELETE_COLUMN_GROUP, tab);
		// The IntVector is kept, not copied: changes made to it before the edit runs are seen by
		// the edit.
		cellIds = ids;
	}

	/** Deletes the row group that holds the cells of the ids. */
	public void prepareToDeleteRowGroup(JetRptTabular tab, IntVector ids) {
		initialize(ActionConstant.EDIT_TABULA_DELETE_ROW_GROUP, tab);
		// The IntVector is kept, not copied: changes made to it before the edit runs are seen by
		// the edit.
		cellIds = ids;
	}

	/** Sets the spacing across (index 0) or down (any other index) between the cells. */
	public void prepareToSetBorderSpacing(JetRptTabular tab, int which, int spacing) {
		initialize(ActionConstant.EDIT_TABULA_SET_TABULA_BORDER_SPACING, tab);
		index = which;
		size = spacing;
	}

	public void prepareToSetColumnGridWidth(JetRptTabular tab, int column, int width) {
		initialize(ActionConstant.EDIT_TABULA_SET_COLUMN_GRID_WIDTH, tab);
		index = column;
		size = width;
	}

	public void prepareToSetRowGridHeight(JetRptTabular tab, int row, int height) {
		initialize(ActionConstant.EDIT_TABULA_SET_ROW_GRID_HEIGHT, tab);
		index = row;
		size = height;
	}

	public void create() {
		tabular = logic.createTabular(rowNum, colNum);
	}

	protected JetRptObject getTarget() {
		return tabular;
	}

	protected void change() {
		switch (actionType) {
			case ActionConstant.EDIT_TABULA_APPEND_COLUMN :
				logic.appendColumn(tabular);
				break;
			case ActionConstant.EDIT_TABULA_APPEND_ROW :
				logic.appendRow(tabular);
				break;
			case ActionConstant.EDIT_TABULA_DELETE_COLUMN :
				logic.deleteColumn(tabular, index);
				break;
			case ActionConstant.EDIT_TABULA_DELETE_ROW :
				logic.deleteRow(tabular, index);
				break;
			case ActionConstant.EDIT_TABULA_DELETE_COLUMN_GROUP :
				logic.deleteColumnGroup(tabular, cellIds);
				break;
			case ActionConstant.EDIT_TABULA_DELETE_ROW_GROUP :
				logic.deleteRowGroup(tabular, cellIds);
				break;
			case ActionConstant.EDIT_TABULA_SET_TABULA_BORDER_SPACING :
				// The spacing across comes first, then the spacing down; the side not set is
				// passed at its current value. Example: spacing 4 across and 6 down, index 1 and
				// size 10, gives 4 and 10.
				if (index == 0)
					logic.setTabularBorderSpacing(tabular, size, tabular.verticalSpacing.getUnit());
				else
					logic.setTabularBorderSpacing(tabular, tabular.horizontalSpacing.getUnit(), size);
				break;
			case ActionConstant.EDIT_TABULA_SET_COLUMN_GRID_WIDTH :
				logic.setColumnGridWidth(tabular, index, size);
				break;
			case ActionConstant.EDIT_TABULA_SET_ROW_GRID_HEIGHT :
				logic.setRowGridHeight(tabular, index, size);
				break;
		}
	}

	protected void restored() {
		// Runs after undo has given the tabular back its properties and children.
		tabular.setTabularFrame(null);
	}
}
