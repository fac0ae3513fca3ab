package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.report.JetRptRectangle;

/**
 * A cell of a table. It stands in a row and covers colNum grid columns from xIndex and rowNum
 * grid rows from yIndex; it holds the fields and paragraphs shown in it. Cells are known by
 * their id.
 */
public class JetRptTableCell extends JetRptRectangle implements JetContainable {
	protected Vector children = new Vector();

	public JetNumber id;
	public JetNumber xIndex;
	public JetNumber yIndex;
	public JetNumber colNum;
	public JetNumber rowNum;
	public JetString scope;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;

	/** the properties that place the cell in the grid rather than format it */
	private static final String[] KEY_PROPS = { "CellId", "xIndex", "yIndex", "ColumnNumber",
			"RowNumber", "X", "Y", "Width", "Height" };

	public JetRptTableCell() {
		// By default a cell covers one grid cell at the top left.
		this(0, 0, 1, 1);
	}

	public JetRptTableCell(int x, int y, int cols, int rows) {
		super();
		setObjectType(262180);
		// The id stays -1 until one is set.
		id = new JetNumber(this, "CellId", -1);
		xIndex = new JetNumber(this, "xIndex", x);
		yIndex = new JetNumber(this, "yIndex", y);
		colNum = new JetNumber(this, "ColumnNumber", cols);
		rowNum = new JetNumber(this, "RowNumber", rows);
		scope = new JetString(this, "Scope", "");
		HAlignment = new JetEnumeration(this, "HorizontalAlignment");
		String[] names = EnumerationConstant.ALIGNMENT_HOR_STR_NAMES;
		// Each alignment's value is its index in the name array.
		for (int i = 0; i < names.length; i++)
			HAlignment.add(names[i], new Integer(i));
		VAlignment = new JetEnumeration(this, "VerticalAlignment");
		names = EnumerationConstant.ALIGNMENT_VER_STR_NAMES;
		for (int i = 0; i < names.length; i++)
			VAlignment.add(names[i], new Integer(i));
	}

	public String getInstancePrefix() {
		return "TableCell";
	}

	public int getId() {
		return id.get();
	}

	public void setId(int cellId) {
		id.set(cellId);
	}

	public int getXIndex() {
		return xIndex.get();
	}

	public void setXIndex(int x) {
		xIndex.set(x);
	}

	public int getYIndex() {
		return yIndex.get();
	}

	public void setYIndex(int y) {
		yIndex.set(y);
	}

	public int getColNum() {
		return colNum.get();
	}

	public void setColNum(int n) {
		colNum.set(n);
	}

	public int getRowNum() {
		return rowNum.get();
	}

	public void setRowNum(int n) {
		rowNum.set(n);
	}

	/** The number of grid cells the cell covers. */
	public int getGridCellNum() {
		// For example, 2 columns by 3 rows covers 6 grid cells.
		return getColNum() * getRowNum();
	}

	/**
	 * Whether a property places the cell in the grid (and so is not copied as its format).
	 */
	public boolean isTableCellKeyProp(String name) {
		for (int i = 0; i < KEY_PROPS.length; i++) {
			if (KEY_PROPS[i].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Takes a property out of a group of the property sheet.
	 */
	public void removePropertyFromGroup(String groupName, String propName) {
		// An unknown group is ignored.
		Vector names = (Vector) getPropertyGroups().get(groupName);
		if (names != null)
			names.removeElement(propName);
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject child, int index) {
		// The child is detached from its old parent first, so it sits in one container only. When
		// it was already here, index counts positions after its removal.
		if (child.getParent() != null)
			child.getParent().remove(child);
		// An index out of range appends.
		if (index < 0 || index >= children.size())
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	public JetObject add(JetObject child) {
		return add(child, -1);
	}

	public JetObject remove(JetObject child) {
		// Removing something that is not a child does nothing but still returns it. beforeRemoved
		// runs while the parent is still set.
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	/**
	 * Broadcast events are ignored.
	 */
	public void broadcast(JetObject caller, int eventId) {
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// Cell properties are numbered after the rectangle's, in the order listed; inserting a
		// name shifts every later index.
		int i = parent.size();
		String[] names = { "CellId", "xIndex", "yIndex", "ColumnNumber", "RowNumber", "Scope",
				"HorizontalAlignment", "VerticalAlignment" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
