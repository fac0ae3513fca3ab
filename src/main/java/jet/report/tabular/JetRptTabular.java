package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * A tabular: a free grid of cells (JetRptTabularCell) that may be merged and split. Its
 * children are the row and column group sets, the grid rows (JetRptTabularRows), the grid
 * columns (JetRptTabularColumns) and the cells; the frame (Tabular) is read back from them.
 */
public class JetRptTabular extends JetRptDataContainer implements JetContainable {

	public JetBoolean horizontal;
	public JetNumber rowNumber;
	public JetNumber columnNumber;
	/** the space between the cells, across and down */
	public JetUnitNumber horizontalSpacing;
	public JetUnitNumber verticalSpacing;

	/** the frame last set, for a tabular that has no grid rows yet */
	private transient Tabular frame;

	public JetRptTabular() {
		setObjectType(46); // DSPage.newResult: DSTabular
		horizontal = new JetBoolean(this, "Horizontal", false);
		rowNumber = new JetNumber(this, "RowNumber", 0);
		columnNumber = new JetNumber(this, "ColumnNumber", 0);
		horizontalSpacing = new JetUnitNumber(this, "HorizontalSpacing", 0);
		verticalSpacing = new JetUnitNumber(this, "VerticalSpacing", 0);
	}

	public String getInstancePrefix() {
		return "Tabular";
	}

	/*------------------------------ children ------------------------------*/

	private Object childOf(Class c) {
		for (int i = 0; i < children.size(); i++) {
			if (c.isInstance(children.elementAt(i)))
				return children.elementAt(i);
		}
		return null;
	}

	public JetRptTabularRows getTabularRows() {
		return (JetRptTabularRows) childOf(JetRptTabularRows.class);
	}

	public JetRptTabularColumns getTabularColumns() {
		return (JetRptTabularColumns) childOf(JetRptTabularColumns.class);
	}

	public JetRptRowGroupSet getRowGroupSet() {
		return (JetRptRowGroupSet) childOf(JetRptRowGroupSet.class);
	}

	public JetRptColumnGroupSet getColumnGroupSet() {
		return (JetRptColumnGroupSet) childOf(JetRptColumnGroupSet.class);
	}

	/*------------------------------ cells ------------------------------*/

	/** The cells, in the order of the children. */
	public Vector getTabularCells() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTabularCell)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/** The ids of the cells. */
	public IntVector getIntIDTabularCells() {
		IntVector v = new IntVector();
		Vector cells = getTabularCells();
		for (int i = 0; i < cells.size(); i++)
			v.addElement(((JetRptTabularCell) cells.elementAt(i)).getTabularCellId());
		return v;
	}

	/** The cell of the id; null when there is none. */
	public JetRptTabularCell getTabularCell(int id) {
		Vector cells = getTabularCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell cell = (JetRptTabularCell) cells.elementAt(i);
			if (cell.getTabularCellId() == id)
				return cell;
		}
		return null;
	}

	/** The cell of the instance name; null when there is none. */
	public JetRptTabularCell getTabularCell(String instName) {
		Vector cells = getTabularCells();
		// A null name finds nothing rather than throwing.
		for (int i = 0; instName != null && i < cells.size(); i++) {
			JetRptTabularCell cell = (JetRptTabularCell) cells.elementAt(i);
			if (instName.equals(cell.getInstName()))
				return cell;
		}
		return null;
	}

	/** The instance name of the cell of the id; null when there is none. */
	public String getRptCellInstName(int id) {
		JetRptTabularCell cell = getTabularCell(id);
		return cell == null ? null : cell.getInstName();
	}

	/*------------------------------ frame ------------------------------*/

	public void setTabularFrame(Tabular t) {
		// Only read while there are no grid rows or columns; parseTabularFrame replaces it
		// otherwise.
		frame = t;
	}

	public void setBorderSpacing(int hg, int vg) {
		horizontalSpacing.setUnitValue(hg);
		verticalSpacing.setUnitValue(vg);
	}

	/**
	 * Reads the frame back from the grid rows, grid columns and cells, with the borders and the
	 * spacing; the frame last set when there are no grid rows yet.
	 */
	public Tabular parseTabularFrame() {
		JetRptTabularRows rows = getTabularRows();
		JetRptTabularColumns columns = getTabularColumns();
		// Both groups are needed to rebuild. Without either, the kept frame is used, made empty
		// from rowNumber by columnNumber the first time.
		if (rows == null || columns == null) {
			if (frame == null)
				frame = new Tabular(rowNumber.get(), columnNumber.get());
			applyBorders(frame);
			return frame;
		}
		Tabular t = new Tabular();
		// Columns and rows are all added before any cell, so each cell is set on a grid of its
		// final size.
		Vector v = columns.getChildren();
		for (int i = 0; i < v.size(); i++)
			t.addGridColumn(((JetRptGridColumn) v.elementAt(i)).columnWidth.get());
		v = rows.getChildren();
		for (int i = 0; i < v.size(); i++)
			t.addGridRow(((JetRptGridRow) v.elementAt(i)).rowHeight.get());
		Vector cells = getTabularCells();
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell cell = (JetRptTabularCell) cells.elementAt(i);
			t.setCell(cell.getTabularCellId(), cell.startX.get(), cell.startY.get(),
					cell.gridWidth.get(), cell.gridHeight.get());
		}
		// Runs only after every cell from the children is set.
		t.fillEmptyCells();
		applyBorders(t);
		// Kept so a later read without grid rows returns this frame.
		frame = t;
		return t;
	}

	private void applyBorders(Tabular t) {
		t.setTopBorder(topBorderWidth.getUnit());
		t.setBottomBorder(bottomBorderWidth.getUnit());
		t.setLeftBorder(leftBorderWidth.getUnit());
		t.setRightBorder(rightBorderWidth.getUnit());
		t.setBorderSpacing(horizontalSpacing.getUnit(), verticalSpacing.getUnit());
	}

	/*------------------------------ sizes ------------------------------*/

	public int getTabularWidth() {
		// Each size getter rebuilds the frame from the children, so it reflects the latest edits
		// but costs a full parse per call.
		return parseTabularFrame().getTabularWidth();
	}

	public int getTabularHeight() {
		return parseTabularFrame().getTabulaHeight();
	}

	public int getTabularCellWidth(int id) {
		return parseTabularFrame().getTabularCellWidth(id);
	}

	public int getTabularCellHeight(int id) {
		return parseTabularFrame().getTabularCellHeight(id);
	}

	/** The distance from the left edge of the tabular to the cell. */
	public int getTabualrCellHorizontalDistance(int id) {
		Tabular t = parseTabularFrame();
		int minX = t.getMinX(id);
		int d = t.getLeftBorder() + horizontalSpacing.getUnit();
		for (int i = 0; i < minX; i++)
			d += t.getColumns().getGridColumnWidthAt(i) + horizontalSpacing.getUnit();
		return d;
	}

	/** The distance from the top edge of the tabular to the cell. */
	public int getTabularCellVerticalDistance(int id) {
		Tabular t = parseTabularFrame();
		int minY = t.getMinY(id);
		int d = t.getTopBorder() + verticalSpacing.getUnit();
		for (int i = 0; i < minY; i++)
			d += t.getRows().getGridRowHeightAt(i) + verticalSpacing.getUnit();
		return d;
	}

	private static HashMap indecialMap = null;

	/**
	 * Built once and shared. The five properties follow the parent's indices in this order, so
	 * reordering the names changes each property's index.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		String[] names = { "Horizontal", "RowNumber", "ColumnNumber", "HorizontalSpacing",
				"VerticalSpacing" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
