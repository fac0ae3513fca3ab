package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The result of a subreport (or of a section object): the sections that the subreport's engine
 * made for one record of its parent. subIdx is the data stream of the subreport; gRootIdx the
 * root of its group tree; begRecord its first record; pageNum counts its parts, from 1 on the
 * page it starts on; error tells that its engine failed, and then exporters leave it out.
 */
public class DSSubReport extends DSContainer {

	int subIdx = -1;
	int gRootIdx = -1;
	int begRecord = -1;
	int pageNum = 1;
	int totalPageNumber = 1;
	boolean error = false;

	public DSSubReport() {
	}

	public void setSubIdx(int subIdx) {
		this.subIdx = subIdx;
	}

	public int getSubIdx() {
		return subIdx;
	}

	public void setGRootIdx(int idx) {
		gRootIdx = idx;
	}

	public int getGRootIdx() {
		return gRootIdx;
	}

	public void setBegRecord(int record) {
		begRecord = record;
	}

	public int getBegRecord() {
		return begRecord;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setTotalPageNumber(int total) {
		totalPageNumber = total;
	}

	public int getTotalPageNum() {
		return totalPageNumber;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}

	/**
	 * Where this part starts in the whole subreport, in report units (see getStartYPos).
	 */
	public int getStartLocation() {
		return getStartYPos();
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		// This must read in the order writeProperties writes.
		subIdx = in.readInt();
		gRootIdx = in.readInt();
		begRecord = in.readInt();
		pageNum = in.readInt();
		totalPageNumber = in.readInt();
		error = in.readBoolean();
		// With a positive subIdx, the contents are read against the subreport's own data stream so
		// their records and templates resolve there. Otherwise, or with no communicator, the
		// parent's stream is kept.
		DSDataStreamable sub = docRef;
		if (subIdx > 0 && docRef != null && docRef.getCommunicator() != null)
			sub = docRef.getCommunicator().getDataStream(subIdx);
		super.readProperties(in, sub);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeInt(subIdx);
		out.writeInt(gRootIdx);
		out.writeInt(begRecord);
		out.writeInt(pageNum);
		out.writeInt(totalPageNumber);
		out.writeBoolean(error);
		super.writeProperties(out);
	}

	protected int propLength() {
		// 21 is five ints (20) plus the error boolean (1).
		return 21 + super.propLength();
	}

	public Object clone() {
		return dup(new DSSubReport());
	}

	/**
	 * Only the indexes are copied; the clone refers to the same data stream and group tree.
	 */
	public DSSubReport dup(DSSubReport result) {
		super.dup(result);
		result.subIdx = subIdx;
		result.gRootIdx = gRootIdx;
		result.begRecord = begRecord;
		result.pageNum = pageNum;
		result.totalPageNumber = totalPageNumber;
		result.error = error;
		return result;
	}
}
