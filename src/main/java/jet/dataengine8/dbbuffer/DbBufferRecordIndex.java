/*
 * Exposes a relation's row-ID sequence through IDbBufferRecordID by taking the IRowID from
 * createRowID once and passing each navigation, position, fetch-setting and warning call to it.
 * All cursor state, such as the current position and fetch direction, lives in that IRowID.
 * getPosition(int) is the only method that adds a check, turning a failed lookup into an
 * exception.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class DbBufferRecordIndex implements IDbBufferRecordID
{

    private IRowID rowIds;

    /**
     * Package-private, so instances are created within this package from a relation's
     * IRelationData.
     */
    DbBufferRecordIndex(IRelationData rd) throws DSException
    {
         rowIds=rd.createRowID();
    }

    public int size() throws DSException
    {
        return rowIds.size();
    }

    public boolean previous() throws DSException
    {
        return rowIds.previous();
    }

    public boolean next() throws DSException
    {
        return rowIds.next();
    }

    public void beforeFirst() throws DSException
    {
        rowIds.beforeFirst();
    }

    public boolean isBeforeFirst() throws DSException
    {
        return rowIds.isBeforeFirst();
    }

    public void afterLast() throws DSException
    {
        rowIds.afterLast();
    }

    public boolean isAfterLast() throws DSException
    {
        return rowIds.isAfterLast();
    }

    public boolean first() throws DSException
    {
        return rowIds.first();
    }

    public boolean isFirst() throws DSException
    {
        return rowIds.isFirst();
    }

    public boolean last() throws DSException
    {
        return rowIds.last();
    }

    public boolean isLast() throws DSException
    {
        return rowIds.isLast();
    }

    public void setPosition(int pos) throws DSException
    {
        rowIds.setPosition(pos);
        
    }

    public long getPosition() throws DSException
    {
        return rowIds.getPosition();
    }

    /**
     * The current "index" reported here is the IRowID's current row ID.
     */
    public int getCurrentIndex() throws DSException
    {
        return rowIds.getCurrentRowID();
    }

    public boolean currentIndexIsAvailable() throws DSException
    {
        return rowIds.currentRowIDIsAvailable();
    }

    /**
     * Returns the IntList of row IDs as given by the IRowID.
     */
    public IntList getRecordIndexs() throws DSException
    {
        return rowIds.getRowIDs();
    }

    public boolean relative(int num) throws DSException
    {
        return rowIds.relative(num);
    }

    public void setFetchDirection(int direction) throws DSException
    {
        rowIds.setFetchDirection(direction);
    }

    public void setFetchSize(int fetchSize) throws DSException
    {
        rowIds.setFetchSize(fetchSize);
    }

    public void clearWarnings() throws DSException
    {
        rowIds.clearWarnings();
    }

    public void getWarnings() throws DSException
    {
        rowIds.getWarnings();
    }

    public int getFetchDirection() throws DSException
    {
        return rowIds.getFetchDirection();
    }

    public int getFetchSize() throws DSException
    {
        return rowIds.getFetchSize();
    }

    public long getExtent() throws DSException
    {
        return rowIds.getExtent();
    }

    /**
     * The long overload goes to IRowID's long setPosition, and the int overload goes to the int
     * one.
     */
    public void setPosition(long currentPosition) throws DSException
    {
        rowIds.setPosition(currentPosition);
    }

    /**
     * Maps a position to the row ID stored there. getPosition(int) maps a row ID back to a
     * position.
     */
    public int getRowID(int pos) throws DSException
    {
        return rowIds.getRowID(pos);
    }

    public boolean finished()
    {
        return rowIds.isFinished();
    }

    /**
     * The IRowID reports a missing row ID as -1. This is raised as DSException 6034 instead, so
     * callers never receive -1 as a position.
     */
    public int getPosition(int index) throws DSException
    {
        int pos = rowIds.getPosition(index);
        if(pos == -1) throw new DSException(6034);
        return pos;
    }


}
