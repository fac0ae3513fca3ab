/*
 * Stands in for a data cursor over an empty buffer: size and positions are zero, every navigation
 * and status query returns false, and the movement and lifecycle methods do nothing. Its only
 * state is the record model handed in at construction, which getRecordModel returns. createRecord
 * builds a FakeRecord tied back to this cursor, so that record's getDependCursor returns this
 * cursor. getDataCacheInfo returns a new DataCacheInfo on every call.
 */
package jet.rptengine.fakeObj;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class FakeDbBufferCursor implements JDbBufferCursor {
	
	/**
	 * Typed as the interface, though the constructor only accepts a FakeRecordModel.
	 */
	private JRecordModel recordModel;
	
	public FakeDbBufferCursor(FakeRecordModel recordModel) {
		this.recordModel= recordModel;
	}

	public int size() throws DSException {
		return 0;
	}

	public boolean previous() throws DSException {
		return false;
	}

	/**
	 * Returns false at once, so a loop driven by next never runs its body.
	 */
	public boolean next() throws DSException {
		return false;
	}

	public void beforeFirst() throws DSException {
	}

	public boolean isBeforeFirst() throws DSException {
		return false;
	}

	public void afterLast() throws DSException {
	}

	public boolean isAfterLast() throws DSException {
		return false;
	}

	public boolean first() throws DSException {
		return false;
	}

	public boolean isFirst() throws DSException {
		return false;
	}

	public boolean last() throws DSException {
		return false;
	}

	public boolean isLast() throws DSException {
		return false;
	}

	public void close() throws DSException {
	}

	public void setPosition(int row) throws DSException {
	}

	public int getPosition() throws DSException {
		return 0;
	}

	public JRecordModel getRecordModel() {
		return this.recordModel;
	}

	/**
	 * Each call makes a new record; nothing is fetched into it, and it starts with no position or
	 * cells.
	 */
	public JRecord createRecord() throws DSException {
		return new FakeRecord(this);
	}
	
	public boolean isFastPass(){
		return false;
	}

	public boolean finished() {
		return false;
	}

	public void nextRecord(JRecord rec) throws DSException {
	}

	public int getCurrentEnd() {
		return 0;
	}

	public void setID(int id) {
	}

	/**
	 * Returns an int rather than a boolean, and always 0 here.
	 */
	public int isNoRecord() throws SQLException, DSException {
		return 0;
	}

	public int getPosition(int row) throws DSException {
		return 0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

}
