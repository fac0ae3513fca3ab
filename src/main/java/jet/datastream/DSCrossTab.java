package jet.datastream;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The result of a cross tab: its fields, and the grid they lie in. gridInfos holds a Vector of
 * CTGridInfo for each row of the grid, colHeaderVector the same for the rows of the column
 * header; rowDepth is the number of row header columns. groupList holds the group values of the
 * record the cross tab was made for; blockGap the room kept between blocks of a split cross tab.
 */
public class DSCrossTab extends DSContainer {

	protected Vector gridInfos = new Vector();
	protected Vector colHeaderVector = new Vector();
	protected int rowDepth = 0;
	protected ArrayList groupList;
	protected int blockGap = 0;

	public DSCrossTab() {
	}

	public Vector getGridInfos() {
		return gridInfos;
	}

	/**
	 * The vector is kept as given, without a copy.
	 */
	public void setGridInfos(Vector gridInfos) {
		this.gridInfos = gridInfos;
	}

	public Vector getColHeaderVector() {
		return colHeaderVector;
	}

	public void setColHeaderVector(Vector v) {
		colHeaderVector = v;
	}

	public int getRowDepth() {
		return rowDepth;
	}

	public void setRowDepth(int depth) {
		rowDepth = depth;
	}

	public ArrayList getGroupList() {
		return groupList;
	}

	public void setGroupList(ArrayList list) {
		groupList = list;
	}

	public int getBlockGap() {
		return blockGap;
	}

	public void setBlockGap(int gap) {
		blockGap = gap;
	}

	public Object clone() {
		return dup(new DSCrossTab());
	}

	public DSCrossTab dup(DSCrossTab result) {
		super.dup(result);
		// The grid vectors and the group list are shared with the copy, not copied. A change to
		// the grid of one shows in the other.
		result.gridInfos = gridInfos;
		result.colHeaderVector = colHeaderVector;
		result.rowDepth = rowDepth;
		result.groupList = groupList;
		result.blockGap = blockGap;
		return result;
	}
}
