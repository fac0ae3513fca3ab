package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueComparer;

/**
 * A row of a table result: its cells. A group header or footer row holds its group level.
 */
public class DSTableRow extends DSContainer {

	int groupLevel = -1;

	public DSTableRow() {
	}

	/** Whether the row is a header row of the table (its cells are column headings). */
	boolean tableHeader = false;

	public boolean isTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(boolean b) {
		tableHeader = b;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int level) {
		groupLevel = level;
	}

	/**
	 * The values of the row's first cell's record, as conditions "column = value", for a viewer
	 * that filters on the row.
	 */
	public List getAvailableValues() {
		List values = new ArrayList();
		// Only the first cell that has a record is used; the loop stops after it.
		for (int i = 0; i < children.size(); i++) {
			Object cell = children.elementAt(i);
			if (!(cell instanceof DSTableCell))
				continue;
			JRecord record = ((DSTableCell) cell).getRecord();
			if (record == null)
				continue;
			DbValue[] cells = record.getValueArray();
			for (int j = 0; cells != null && j < cells.length; j++) {
				// A value without a column description cannot name a column, so it gives no
				// condition.
				if (cells[j] == null || cells[j].getColDesc() == null)
					continue;
				// A new comparer is made for each value, since each holds its own column and
				// value.
				DbValueComparer cmp = new DbValueComparer();
				cmp.columnName = cells[j].getColDesc().getColName();
				cmp.value = cells[j];
				cmp.operator = DbValueComparer.getOperatorForName("=");
				values.add(cmp);
			}
			break;
		}
		return values;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);
		// groupLevel is streamed as a short, so -1 survives the round trip but levels outside the
		// short range do not.
		groupLevel = in.readShort();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeShort(groupLevel);
	}

	protected int propLength() {
		// 2 for the short group level.
		return super.propLength() + 2;
	}

	public Object clone() {
		return dup(new DSTableRow());
	}

	public DSTableRow dup(DSTableRow result) {
		super.dup(result);
		result.groupLevel = groupLevel;
		// tableHeader is copied but never streamed, so a row read back is not a header row.
		result.tableHeader = tableHeader;
		return result;
	}
}
