package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * The result of a table: its rows (DSTableRow), each of cells (DSTableCell). A horizontal table
 * lays its rows out from left to right. subIdx is the data stream the table's records come from.
 */
public class DSTableObject extends DSContainer {

	boolean horizontal = false;
	int subIdx = 0;

	public DSTableObject() {
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getSubIdx() {
		return subIdx;
	}

	public void setSubIdx(int subIdx) {
		this.subIdx = subIdx;
	}

	/**
	 * The cells by row: a list for each row of the table, of the cells in it.
	 */
	public Vector getCells() {
		Vector rows = new Vector();
		// Children that are not rows are left out, so an index into this list may differ from the
		// child index.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof DSTableRow)
				rows.addElement(((DSTableRow) child).getChildren());
		}
		return rows;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		horizontal = in.readBoolean();
		subIdx = in.readInt();
		// With a positive subIdx, the rows and cells are read against that data stream, so cell
		// record indexes refer to its records. Otherwise the parent's stream is kept.
		DSDataStreamable sub = docRef;
		if (subIdx > 0 && docRef != null && docRef.getCommunicator() != null)
			sub = docRef.getCommunicator().getDataStream(subIdx);
		super.readProperties(in, sub);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeBoolean(horizontal);
		out.writeInt(subIdx);
		super.writeProperties(out);
	}

	protected int propLength() {
		// 5 is the horizontal boolean (1) plus subIdx (4).
		return 5 + super.propLength();
	}

	public Object clone() {
		return dup(new DSTableObject());
	}

	public DSTableObject dup(DSTableObject result) {
		super.dup(result);
		result.horizontal = horizontal;
		result.subIdx = subIdx;
		return result;
	}
}
