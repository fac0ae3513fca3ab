/*
 * Declares a movable cursor over a record buffer. Navigation follows the style of a JDBC
 * ResultSet: next, previous, first, last, beforeFirst, afterLast and their is-checks. It also
 * covers moving to an absolute row and creating records from the cursor's record model.
 * JDbBufferWriteAbleCursor extends it with appending, and JDbBufferData.createCursor and
 * JParallelDbBuffer.getBuffers return it.
 */
package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public interface JDbBufferCursor {
	/**
	 * Status codes that isNoRecord's comment names as its possible results.
	 */
	int UNKNOWN=1;
	int NORECORD=2;
	int HAVERECORD=3;
	
	public int size() throws DSException;
		
 	public boolean previous() throws DSException;
	
	
	public boolean next() throws DSException;
	
	
	public void beforeFirst() throws DSException;
	
	public boolean isBeforeFirst() throws DSException;
	
	
	public void afterLast() throws DSException;
	
	
	public boolean isAfterLast() throws DSException;
	
	
	public boolean first() throws DSException;
	
	
	public boolean isFirst() throws DSException;
	
	
	public boolean last() throws DSException;
	
	
	public boolean isLast() throws DSException;
	
	public void close()throws DSException;	
	
	/**
	 * 游标移动到第rowPosition行 
	 * 
	 * @param rowPosition	行数号
	 */
	public void setPosition(int rowPosition) throws DSException;
	
	public int getPosition()throws DSException;
	
	public JRecordModel getRecordModel();
	
		
	public JRecord createRecord()throws DSException;

	public boolean isFastPass();
	
	public boolean finished();
	
	public void nextRecord(JRecord record)throws DSException;
	
	public int getCurrentEnd();
	
	public void setID(int id);
	
	public String toString();
	
	/**
	 * 返回游标所读的数据所处状态,NORECORD,HAVERECORD,UNKNOWN
	 */
	public int isNoRecord()throws SQLException,DSException;
	
	public int getPosition(int rowStack) throws DSException;

	public DataCacheInfo getDataCacheInfo();
}
