/*
 * Declares a record layout: column descriptors by index, lookup by name, column count, an attached
 * Groupable and record size; RecordConvertor calls dump(1) to log it.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

public interface JRecordModel  {
	
	DbColDesc getColDesc(int i);
	DbColDesc[] getColDescs();
	int indexOfCell(String colName);
	int countColumns();
	
	public Groupable getGroupable();
	public void setGroupable(Groupable groupable);
	public int getFetchTime();
	
	public int getRecordSize();
	
	void dump(int indent);
}
