/*
 * Declares a row that extends Record. Its cells are reached by column index, column descriptor or
 * field name, and its layout is its JRecordModel. It also carries a position and a cursor it
 * depends on, and its refresh and update overloads act on the whole row or on one column.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

public interface JRecord extends Record{
	
	/**
	 * RecordConvertor.Refresh copies a source row's getPosition into the target through this
	 * setter.
	 */
	void setPosition(int position);
	void setRecordIndex(int position);
	public void setRowID(int columnIndex)throws DSException;
	public int getRowID()throws DSException;
	
	public int getPosition();
	public DbValue getCell(int column);
	public DbValue getCell(DbColDesc desc);
	
	public DbValue[] getValueArray();


	 public DbValue getCell(String fieldName);

	 public int columnCount();
		
	 JRecordModel getRecordModel();

	 public JDbBufferCursor getDependCursor();
	 
	 void refresh();
	 void refresh(boolean refreshHiddenRow);
	 void refresh(int columnindex);
	 void refresh(String fieldName);
	 void refresh(DbColDesc desc);
	
	 public void update();
	 public void update(int columnindex);
	 public void update(String fieldName);
	 public void update(DbColDesc desc);
}
