/*
 * An empty record that TableFakeGroupTree hands out. Every setter, refresh and update call does
 * nothing. Every getter returns null, zero or false whatever column index, name or descriptor it
 * is given, so a caller reading cells gets null values and a column count of zero.
 */
package jet.table;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

class TableFakeRecord implements JRecord{

	/**
	 * Position, record index and row id are not stored, so the matching getters keep returning 0.
	 */
	public void setPosition(int index) {
		
	}

	public void setRecordIndex(int index) {
		
	}

	public void setRowID(int nRowID) throws DSException {
		
	}

	public int getRowID() throws DSException {
		return 0;
	}

	public int getPosition() {
		return 0;
	}

	/**
	 * Returns null for any index, including ones out of range.
	 */
	public DbValue getCell(int columnIndex) {
		return null;
	}

	public DbValue getCell(DbColDesc desc) {
		return null;
	}

	public DbValue[] getValueArray() {
		return null;
	}

	public DbValue getCell(String columnName) {
		return null;
	}

	public int columnCount() {
		return 0;
	}

	public JRecordModel getRecordModel() {
		return null;
	}

	public JDbBufferCursor getDependCursor() {
		return null;
	}

	public void refresh() {
		
	}

	public void refresh(boolean resetModified) {
		
	}

	public void refresh(int columnIndex) {
		
	}

	public void refresh(String columnName) {
		
	}

	public void refresh(DbColDesc desc) {
		
	}

	public void update() {
		
	}

	public void update(int columnIndex) {
		
	}

	public void update(String columnName) {
		
	}

	public void update(DbColDesc desc) {
		
	}

	public int getRecordIndex() {
		return 0;
	}

	public int size() {
		return 0;
	}

	/**
	 * Returns 0 for every name, including names that do not exist.
	 */
	public int indexOfCell(String columnName) {
		return 0;
	}

	public DbValueable getValue(int columnIndex) {
		return null;
	}

	public DbValueable getValue(String columnName) {
		return null;
	}

}
