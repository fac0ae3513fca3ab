/*
 * Keeps the grid column widths in index order. Tabular reads and changes them, and it may swap
 * this vector with the row heights when it transposes.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import jet.util.IntVector;

/**
 * The grid columns of a tabular frame: the width of each column, from the left.
 */
public class Columns {
	IntVector widths = new IntVector();

	public int size() {
		return widths.size();
	}

	public int getGridColumnWidthAt(int index) {
		return widths.elementAt(index);
	}

	public void setGridColumnWidthAt(int index, int width) {
		// Only this setter clamps: -5 is stored as 0, while insert keeps whatever it is given.
		widths.setElementAt(width < 0 ? 0 : width, index);
	}

	void insert(int index, int width) {
		widths.insertElementAt(width, index);
	}

	void remove(int index) {
		widths.removeElementAt(index);
	}

	int total(int from, int count) {
		int sum = 0;
		// The loop stops at the last column, so with widths 10, 20 and 30, total(1, 5) gives 50.
		for (int i = from; i < from + count && i < widths.size(); i++)
			sum += widths.elementAt(i);
		return sum;
	}

	Columns copy() {
		Columns r = new Columns();
		r.widths = (IntVector) widths.clone();
		return r;
	}
}
