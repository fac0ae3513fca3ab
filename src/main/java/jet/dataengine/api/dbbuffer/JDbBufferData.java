/*
 * Declares a buffer of records that share one JRecordModel. Records go in through addRecord, one
 * overload also taking a main-row position, and come back out through cursors from createCursor.
 * createWriteAbleCursor gives a cursor that can append as well.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public interface JDbBufferData {
	static int COPYTYPE=1;
	static int REFERENCETYPE=2;
	static int FAKEREFERENCETYPE=3;
	public static final int FAKERECORDINITPOSITION = 1;
	public static final int NOT_APPEND = 4;
	public static final int FASTPASS = 5;
	public static final int EMPTY = 6;
	public JRecordModel getRecordModel();
	public JDbBufferCursor createCursor()throws DSException;
	
	public void close()throws DSException;
	public void addRecord(JRecord dbrecord)throws DSException;
	public void addRecord(JRecord dbrecord,int mainRowPosition)throws DSException;
	public void finish();
	public JDbBufferWriteAbleCursor createWriteAbleCursor()throws DSException;
	public int getType(); 
	public DataCacheInfo getDataCacheInfo();
}
