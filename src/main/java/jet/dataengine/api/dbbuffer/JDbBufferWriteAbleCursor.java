/*
 * Extends the read cursor with appending; each addRecord returns an int, and one overload also
 * takes a main-row position.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

public interface JDbBufferWriteAbleCursor extends JDbBufferCursor{
	//JDbBufferWriteAbleCursor用来对其所属JDbBufferData的缓冲进行写操作
	public int addRecord(JRecord record) throws DSException;
	public int addRecord(JRecord record,int mainRowPosition)throws DSException;
	public void finish();
	public int getType();
}
