package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A cell of a cross tab's grid: its kind (1 column header, 2 row header, 3 data item), its row,
 * the rectangle and colour of its background (in report units) and the fields in it.
 */
public class CTGridInfo {

	public int type;
	public int yCoord;
	/**
	 * Never null; it starts as an empty rectangle.
	 */
	public Rectangle bgRect = new Rectangle();
	public Color fillColor;

	Vector children = new Vector();

	public CTGridInfo() {
	}

	public CTGridInfo(int type, int yCoord) {
		this.type = type;
		this.yCoord = yCoord;
	}

	/** The columns and rows the cell spans in the grid (1 each for a plain cell). */
	int colSpan = 1;
	int rowSpan = 1;

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int n) {
		colSpan = n;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int n) {
		rowSpan = n;
	}

	public Vector getChildren() {
		// The cell's own vector is returned, so changes to it change the cell.
		return children;
	}

	/**
	 * Links both ways: the field takes this cell as its parent, so add a field to one cell only.
	 */
	public void add(DSCTField field) {
		children.addElement(field);
		field.setParentGridInfo(this);
	}
}
