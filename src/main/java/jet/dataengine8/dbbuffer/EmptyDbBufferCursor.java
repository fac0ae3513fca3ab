/*
 * Acts as a one-row cursor around a given RecordFake, registering itself as that record's depend
 * cursor. createRecord always hands back the same record, and size, getPosition and getCurrentEnd
 * all report 1. Only next moves: it succeeds once, then fails until beforeFirst resets the
 * consumed flag. The other navigation methods return false or do nothing.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class EmptyDbBufferCursor implements JDbBufferCursor
{
    private RecordFake fake;
    private int id;
    private final boolean ready = true;
    /**
     * Set when next has handed out the single row; only beforeFirst clears it.
     */
    boolean consumed = false;
    public EmptyDbBufferCursor(RecordFake fake)
    {
        this.fake = fake;
        this.fake.setDependCursor(this);
    }
    public int size() throws DSException
    {
        return 1;
    }

    public boolean previous() throws DSException
    {
        return false;
    }

    public boolean next() throws DSException
    {
        if(!consumed)
        {
            consumed = true;
            return true;
        }
        return false;
    }

    public void beforeFirst() throws DSException
    {
        consumed = false;
    }

    public boolean isBeforeFirst() throws DSException
    {
        return !consumed;
    }

    public void afterLast() throws DSException
    {
    }

    public boolean isAfterLast() throws DSException
    {
        return false;
    }

    public boolean first() throws DSException
    {
        return false;
    }

    public boolean isFirst() throws DSException
    {
        return false;
    }

    public boolean last() throws DSException
    {
        return false;
    }

    public boolean isLast() throws DSException
    {
        return false;
    }


    public void close() throws DSException
    {
    }

    public void setPosition(int index) throws DSException
    {
    }

    public int getPosition() throws DSException
    {
        return 1;
    }

    public JRecordModel getRecordModel()
    {
        return fake.getRecordModel();
    }

    /**
     * Each caller gets the same RecordFake instance, so changes through one reference are visible
     * through all of them.
     */
    public JRecord createRecord() throws DSException
    {
        return fake;
    }

    public boolean isFastPass()
    {
        return false;
    }

    public boolean finished()
    {
        return true;
    }

    /**
     * The data argument is not read. A first call only marks the row consumed, and a second call
     * throws DSException 6028.
     */
    public void nextRecord(JRecord data) throws DSException
    {
        if(!next()) throw new DSException(6028);
    }

    public int getCurrentEnd()
    {
        return 1;
    }

    public void setID(int id)
    {
        this.id = id;
    }
    public String toString()
    {
        return super.toString() + "@" + id;
    }

    public int isNoRecord() throws SQLException, DSException
    {
        return 2;
    }

    /**
     * Any row ID maps to position 0, unlike getPosition(), which reports 1.
     */
    public int getPosition(int index) throws DSException
    {
        return 0;
    }

    /**
     * A new DataCacheInfo is built on every call.
     */
    public DataCacheInfo getDataCacheInfo()
    {
        return new DataCacheInfo();
    }
}
