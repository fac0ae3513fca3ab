/*
 * Keeps the grid row heights in index order. Tabular reads and changes them, and it may swap this
 * vector with the column widths when it transposes.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import jet.util.IntVector;

/**
 * The grid rows of a tabular frame: the height of each row, from the top.
 */
public class Rows {
	IntVector heights = new IntVector();

	public int size() {
		return heights.size();
	}

	public int getGridRowHeightAt(int index) {
		return heights.elementAt(index);
	}

	public void setGridRowHeightAt(int index, int height) {
		// Only this setter clamps: -5 is stored as 0, while insert keeps whatever it is given.
		heights.setElementAt(height < 0 ? 0 : height, index);
	}

	void insert(int index, int height) {
		heights.insertElementAt(height, index);
	}

	void remove(int index) {
		heights.removeElementAt(index);
	}

	int total(int from, int count) {
		int sum = 0;
		// The loop stops at the last row, so with heights 10, 20 and 30, total(2, 4) gives 30.
		for (int i = from; i < from + count && i < heights.size(); i++)
			sum += heights.elementAt(i);
		return sum;
	}

	Rows copy() {
		Rows r = new Rows();
		r.heights = (IntVector) heights.clone();
		return r;
	}
}
