package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptQueryComponent;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;

/**
 * A table: a grid of columns (in its table grid) and of rows (the table header, the groups
 * with their header and footer rows, the details and the table footer), whose cells hold the
 * fields. A horizontal table lays its rows out as columns.
 */
public class JetRptNewTable extends JetRptQueryComponent {
	public JetBoolean horizontal;
	public JetBoolean styleInherit;
	public JetString styleFile;
	public JetVector styleList;
	public JetBoolean cache;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;

	public JetRptNewTable() {
		this(false);
	}

	public JetRptNewTable(boolean isHorizontal) {
		super();
		setObjectType(262179); // a table object (DSPage.newResult: DSTableObject)
		style.setDefault(JRObjectTemplate.TABLE_STL);
		// A list that is already set is kept. Otherwise the list holds just the table style.
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(JRObjectTemplate.TABLE_STL);
			style.setList(v);
		}
		horizontal = new JetBoolean(this, "Horizontal", isHorizontal);
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleFile = new JetString(this, "StyleFile", "");
		styleList = new JetVector(this, "StyleList");
		cache = new JetBoolean(this, "Cache", false);
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
	}

	public String getInstancePrefix() {
		return "Table";
	}

	/** Height of a new row: a quarter of an inch. */
	public int getDefaultRowHeight() {
		return guitools.toolkit.Unit.convertInchToUnit(0.25);
	}

	/** Width of a new column: one inch. */
	public int getDefaultColumnWidth() {
		return guitools.toolkit.Unit.convertInchToUnit(1.0);
	}

	public JetRptTableGrid getTableGrid() {
		// The first grid child counts. With none, the column count is 0 and column lookups give
		// null.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableGrid)
				return (JetRptTableGrid) children.elementAt(i);
		}
		return null;
	}

	public JetRptTableHeader getTableHeader() {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableHeader)
				return (JetRptTableHeader) children.elementAt(i);
		}
		return null;
	}

	public JetRptTableFooter getTableFooter() {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableFooter)
				return (JetRptTableFooter) children.elementAt(i);
		}
		return null;
	}

	/*------------------------------ columns ------------------------------*/

	public int getColumNum() {
		JetRptTableGrid grid = getTableGrid();
		return grid == null ? 0 : grid.getTableColumnNum();
	}

	public JetRptTableColumn getTableColumn(int index) {
		JetRptTableGrid grid = getTableGrid();
		return grid == null ? null : grid.getTableColumn(index);
	}

	public JetUnitNumber getColumWidth(int index) {
		JetRptTableColumn col = getTableColumn(index);
		return col == null ? null : col.colWidth;
	}

	/**
	 * The index of a column of the grid; -1 when obj is none of them.
	 */
	public int getColumnIndex(JetRptObject obj) {
		// Compares by identity, not equality.
		for (int i = 0, n = getColumNum(); i < n; i++) {
			if (getTableColumn(i) == obj)
				return i;
		}
		return -1;
	}

	/**
	 * The index-th line across the table: a grid column, or a row in a horizontal table, where
	 * the rows are laid out as columns.
	 */
	public JetRptObject getColumn(int index) {
		// In a horizontal table the rows take the place of columns.
		if (horizontal.get())
			return getTableRowObj(index);
		return getTableColumn(index);
	}

	/*------------------------------ rows ------------------------------*/

	/**
	 * All the rows in the order they are shown: the header, then for each group its header
	 * rows, its content and its footer rows, the details, and the footer last.
	 */
	public Vector getAllRows() {
		Vector rows = new Vector();
		JetRptTableHeader header = getTableHeader();
		if (header != null)
			rows.addElement(header);
		// Groups nest: each group adds its header rows, then its nested groups and details, then
		// its footer rows. For example: table header, outer group header, inner group header,
		// detail, inner footer, outer footer, table footer.
		collectRows(children, rows);
		JetRptTableFooter footer = getTableFooter();
		if (footer != null)
			rows.addElement(footer);
		return rows;
	}

	private static void collectRows(Vector objs, Vector rows) {
		for (int i = 0; i < objs.size(); i++) {
			Object o = objs.elementAt(i);
			if (o instanceof JetRptTableGroup) {
				JetRptTableGroup group = (JetRptTableGroup) o;
				Vector gch = group.getChildren();
				for (int j = 0; j < gch.size(); j++) {
					if (gch.elementAt(j) instanceof JetRptTableGroupHeader)
						rows.addElement(gch.elementAt(j));
				}
				collectRows(gch, rows);
				for (int j = 0; j < gch.size(); j++) {
					if (gch.elementAt(j) instanceof JetRptTableGroupFooter)
						rows.addElement(gch.elementAt(j));
				}
			} else if (o instanceof JetRptTableDetail) {
				rows.addElement(o);
			}
		}
	}

	public int getRowNum() {
		// Each call walks the whole tree again; the row list is not cached.
		return getAllRows().size();
	}

	public JetRptTableRowObject getTableRowObj(int index) {
		Vector rows = getAllRows();
		// An index out of range gives null, so getRowHeight gives null too.
		return index >= 0 && index < rows.size() ? (JetRptTableRowObject) rows.elementAt(index) : null;
	}

	public int getRowIndex(JetRptTableRowObject row) {
		return getAllRows().indexOf(row);
	}

	public JetUnitNumber getRowHeight(int index) {
		JetRptTableRowObject row = getTableRowObj(index);
		return row == null ? null : row.height;
	}

	/** The group header rows shown inline (within the rows of their group). */
	public Vector getInlinePanels() {
		Vector v = new Vector();
		Vector rows = getAllRows();
		for (int i = 0; i < rows.size(); i++) {
			Object o = rows.elementAt(i);
			if (o instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) o).isInline())
				v.addElement(o);
		}
		return v;
	}

	/** The chain of groups, from the outer group inwards. */
	public Vector getGroups() {
		Vector v = new Vector();
		// Only the first group at each level is followed. Setting i to -1 restarts the scan in
		// that group's children, and a level with no group ends the chain.
		Vector ch = children;
		for (int i = 0; i < ch.size(); i++) {
			Object o = ch.elementAt(i);
			if (o instanceof JetRptTableGroup) {
				v.addElement(o);
				ch = ((JetRptTableGroup) o).getChildren();
				i = -1;
			}
		}
		return v;
	}

	public Vector getGroupPanels() {
		return getGroups();
	}

	/** The rows, which are the table's sections. */
	public Vector getSections() {
		return getAllRows();
	}

	/** The DB fields of all the cells. */
	public Vector getAllDbField() {
		Vector v = new Vector();
		Vector rows = getAllRows();
		for (int i = 0; i < rows.size(); i++) {
			Vector cells = ((JetRptTableRowObject) rows.elementAt(i)).getTableCells();
			for (int j = 0; j < cells.size(); j++)
				collectDbFields(((JetRptTableCell) cells.elementAt(j)).getChildren(), v);
		}
		return v;
	}

	private static void collectDbFields(Vector objs, Vector v) {
		for (int i = 0; objs != null && i < objs.size(); i++) {
			Object o = objs.elementAt(i);
			if (o instanceof jet.report.JetRptDBField)
				v.addElement(o);
			else if (o instanceof jet.controls.JetObject)
				collectDbFields(((jet.controls.JetObject) o).getChildren(), v);
		}
	}

	/*------------------------------ cells ------------------------------*/

	/** The cells of all the rows, by cell id. */
	public IntKeyHashtable getTableCells() {
		IntKeyHashtable cells = new IntKeyHashtable();
		Vector rows = getAllRows();
		for (int i = 0; i < rows.size(); i++) {
			Vector rc = ((JetRptTableRowObject) rows.elementAt(i)).getTableCells();
			for (int j = 0; j < rc.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) rc.elementAt(j);
				// Cells sharing an id, including unset ids of -1, overwrite each other; the later
				// row wins.
				cells.put(cell.getId(), cell);
			}
		}
		return cells;
	}

	public JetRptTableCell getTableCell(int id) {
		return (JetRptTableCell) getTableCells().get(id);
	}

	/** Whether any of its groups has record security. */
	public boolean isSecurity() {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptTableGroup && ((JetRptTableGroup) o).isSecurity())
				return true;
		}
		return false;
	}

	/*------------------------------ frame ------------------------------*/

	/** the frame of the cells: which grid cells each cell (by id) covers */
	private transient Tabular tabular;

	/**
	 * The frame of the cells; read from the cells when none was made yet, null when the table has
	 * no cells.
	 */
	public Tabular getTabular() {
		// A table without cells keeps a null frame and tries again on each call.
		if (tabular == null && getTableCells().size() > 0)
			refreshTabular();
		return tabular;
	}

	/** Makes a new frame of rowNum by colNum cells. */
	public Tabular createTabular(int rowNum, int colNum) {
		tabular = new Tabular(rowNum, colNum);
		// Grid rows and columns beyond the table's own counts keep the frame's defaults.
		for (int i = 0; i < rowNum && i < getRowNum(); i++)
			tabular.getRows().setGridRowHeightAt(i, getRowHeight(i).getUnit());
		for (int i = 0; i < colNum && i < getColumNum(); i++)
			tabular.getColumns().setGridColumnWidthAt(i, getColumWidth(i).getUnit());
		return tabular;
	}

	/** Reads the frame again from the cells: their ids, places and spans. */
	public void refreshTabular() {
		IntKeyHashtable cells = getTableCells();
		Tabular t = new Tabular();
		// The grid is sized from the columns and rows before any cell is placed.
		for (int i = 0; i < getColumNum(); i++)
			t.addGridColumn(getColumWidth(i).getUnit());
		for (int i = 0; i < getRowNum(); i++)
			t.addGridRow(getRowHeight(i).getUnit());
		Vector v = cells.elements();
		for (int i = 0; i < v.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
			// Arguments are id, column index, row index, column span, row span.
			t.setCell(cell.getId(), cell.getXIndex(), cell.getYIndex(), cell.getColNum(), cell.getRowNum());
		}
		t.fillEmptyCells();
		tabular = t;
	}

	/**
	 * Sizes each cell after the columns and rows it covers; in a horizontal table the columns give
	 * the heights and the rows the widths.
	 */
	public void setDefaultCellWH(boolean isHorizontal) {
		Vector v = getTableCells().elements();
		for (int i = 0; i < v.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);
			int across = 0, down = 0;
			// Spans are clipped to the grid. For example, a cell at column 1 spanning 3 columns of
			// a 3-column grid adds only columns 1 and 2.
			for (int c = cell.getXIndex(); c < cell.getXIndex() + cell.getColNum() && c < getColumNum(); c++)
				across += getColumWidth(c).getUnit();
			for (int r = cell.getYIndex(); r < cell.getYIndex() + cell.getRowNum() && r < getRowNum(); r++)
				down += getRowHeight(r).getUnit();
			// A horizontal table swaps the sums: the rows give the width and the columns the
			// height.
			cell.width.setUnitValue(isHorizontal ? down : across);
			cell.height.setUnitValue(isHorizontal ? across : down);
		}
	}

	/**
	 * Shared by all tables and built on first use from the parent's map.
	 */
	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// New properties are numbered after the parent's, in the order listed. With 40 parent
		// entries, Horizontal is 40 and SelectStartPosition is 47. Inserting a name shifts every
		// later index.
		int i = parent.size();
		String[] names = { "Horizontal", "StyleInherit", "StyleFile", "StyleList", "Cache",
				"SelectType", "SelectN", "SelectStartPosition" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
