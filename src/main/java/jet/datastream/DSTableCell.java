package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A cell of a table row. The fields in it take the record of the cell: the record at its record
 * index in the data stream the cell was read from or made for.
 */
public class DSTableCell extends DSContainer {

	int recordIndex = -1;

	public DSTableCell() {
	}

	/** The columns (or, in a row spanning cell, the rows) the cell spans; 1 for a plain cell. */
	int colSpan = 1;

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int n) {
		colSpan = n;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int index) {
		recordIndex = index;
	}

	public JRecord getRecord() {
		// A cached record wins over the record index.
		if (getCacheRecord() instanceof JRecord)
			return (JRecord) getCacheRecord();
		DSDataStreamable info = getDataInfo();
		// Gives null with no data stream or while the index is unset (-1).
		if (info == null || recordIndex < 0)
			return null;
		return info.getRecord(recordIndex);
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		// The record index follows the inherited properties, matching the order of
		// writeProperties.
		super.readProperties(in, docRef);
		recordIndex = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(recordIndex);
	}

	protected int propLength() {
		return super.propLength() + 4;
	}

	public Object clone() {
		return dup(new DSTableCell());
	}

	public DSTableCell dup(DSTableCell result) {
		super.dup(result);
		result.recordIndex = recordIndex;
		// colSpan is copied here but never streamed, so a cell read back has a span of 1.
		result.colSpan = colSpan;
		return result;
	}
}
