/*
 * Navigation over the record indexes of a buffer, with cursor moves named like a JDBC result set:
 * before-first, next, previous, relative, first and last. It also offers fetch hints, a position
 * and extent in long form, and lookups from a position to a row id. Each method except finished
 * declares DSException.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public interface IDbBufferRecordID
{
	public int getCurrentIndex()
			throws DSException ;
	public boolean currentIndexIsAvailable()
			throws DSException ;
	public IntList getRecordIndexs()
			throws DSException ;
	public int size()
			throws DSException ;
	public boolean next()
			throws DSException ;
	public void beforeFirst()
			throws DSException ;
	public void afterLast()
			throws DSException ;
	public boolean first()
			throws DSException ;
	public boolean isAfterLast()
			throws DSException ;
	public boolean isBeforeFirst()
			throws DSException ;
	public boolean isFirst()
			throws DSException ;
	public boolean isLast()
			throws DSException ;
	public boolean last()
			throws DSException ;
	public boolean previous()
			throws DSException ;
	public boolean relative(int i)
			throws DSException ;
	public void setFetchDirection(int fetchDirection)
			throws DSException ;
	public void setFetchSize(int rowCount)
			throws DSException ;
	public void clearWarnings()
			throws DSException ;
	public void getWarnings()
			throws DSException ;
	public int getFetchDirection()
			throws DSException ;
	public int getFetchSize()
			throws DSException ;
	public long getExtent()
			throws DSException ;
	public void setPosition(long pos)
			throws DSException ;
	public long getPosition()
			throws DSException ;
	public int getRowID(int pos)
			throws DSException ;
	/**
	 * Declared without DSException, unlike the other members.
	 */
	public boolean finished();
	public int getPosition(int i)
			throws DSException ;


}
