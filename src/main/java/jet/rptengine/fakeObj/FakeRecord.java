/*
 * A record with no cells that pairs with FakeDbBufferCursor: every cell and value lookup returns
 * null, counts and indexes return zero, and refresh and update do nothing. The only state it holds
 * is a cursor reference. The cursor-taking constructor or setBufferCursor sets it, and
 * getDependCursor reads it. The no-argument constructor leaves it null until setBufferCursor is
 * called. getRecordModel returns null, not the model held by the cursor.
 */
package jet.rptengine.fakeObj;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

public class FakeRecord implements JRecord {
	
	/**
	 * Returned as is by getDependCursor; it may be null when the no-argument constructor was used.
	 */
	private JDbBufferCursor bufferCursor;
	
	public FakeRecord(){}
	
	public FakeRecord(FakeDbBufferCursor bufferCursor){
		this.bufferCursor = bufferCursor;
	}

	public void setPosition(int position) {
	}

	public void setRecordIndex(int recButNo) {
	}

	public int getPosition() {
		return 0;
	}

	public DbValue getCell(int ordinal) {
		return null;
	}

	public DbValue getCell(DbColDesc colDesc) {
		return null;
	}

	public DbValue[] getValueArray() {
		return null;
	}

	public DbValue getCell(String name) {
		return null;
	}

	public int columnCount() {
		return 0;
	}

	public JRecordModel getRecordModel() {
		return null;
	}

	public JDbBufferCursor getDependCursor() {
		return this.bufferCursor;
	}

	public void refresh() {
	}

	public void refresh(boolean optimize) {
	}

	public void refresh(int index) {
	}

	public void refresh(String colName) {
	}

	public void refresh(DbColDesc colDesc) {
	}

	public void update() {
	}

	public void update(int index) {
	}

	public void update(String colName) {
	}

	public void update(DbColDesc colDesc) {
	}

	public int getRecordIndex() {
		return 0;
	}

	public int size() {
		return 0;
	}

	/**
	 * Returns 0 for every name, including names that match no cell.
	 */
	public int indexOfCell(String cellName) {
		return 0;
	}

	public DbValueable getValue(String dimName) {
		return null;
	}

	public DbValueable getValue(int colIndex) {
		return null;
	}

	public void setRowID(int rowID) throws DSException {
	}

	public int getRowID() throws DSException {
		return 0;
	}

	/**
	 * Accepts any JDbBufferCursor, a wider type than the constructor allows.
	 */
	public void setBufferCursor(JDbBufferCursor cursor) {
		bufferCursor  = cursor;
	}

}
