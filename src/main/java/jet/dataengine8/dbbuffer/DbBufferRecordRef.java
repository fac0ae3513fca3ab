/*
 * Holds rows of a derived cursor whose pooled tuple begins, at field 1, with a link to a position
 * in the referenced cursor, followed by the row's own stored columns. refresh() finds the tuple's
 * row index through the cursor. It then copies referenced columns from the linked record and
 * decodes the rest from the tuple. When the link is -1, every cell is copied from the cursor
 * buffer's fake record. update() writes the own columns back while keeping the link. An INTEGER
 * column 0 stored in the tuple can be patched on its own. The link also maps positions and columns
 * back to the source cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordRef implements JRecord
{
    static DSLog log = DSLog.getDSLog(DbBufferRecordRef.class.getName());
    private int position;
    private boolean[] isRef;
    private int[] refIndex;
    private int columnCount;
    private ITuple tuple;
    private DbBufferCursorRefImpl cursorImpl;
    private JDbBufferCursor refCursor;
    private JRecordModel recordModel;
    private DbValue[] cells;
    /**
     * Scratch copy of the cells, used by the general path of update(int).
     */
    private DbValue[] backup;
    private JRecord refRecord;
    private int[] relationToAll;
    /**
     * Returned by getOriginalColIndex for a column stored in this record's tuple rather than in
     * the referenced cursor.
     */
    public static final int NOTREFCOLUMN = -2;
    /**
     * True when column 0 is a scalar SQL INTEGER. Together with column 0 not being referenced,
     * this enables the single-field path of update(int).
     */
    private final boolean firstColumnInteger;

    public DbBufferRecordRef(ITuple tuple, DbBufferCursorRefImpl cursorImpl) throws DSException
    {
        this.tuple = tuple;
        this.cursorImpl = cursorImpl;
        this.refCursor = cursorImpl.getRefCursor();
        this.refRecord = refCursor.createRecord();
        this.isRef = cursorImpl.getIsRef();
        this.refIndex = cursorImpl.getRefIndex();
        this.recordModel = cursorImpl.getRecordModel();
        this.relationToAll = cursorImpl.getRelation2All();
        this.columnCount = recordModel.countColumns();
        cells = new DbValue[columnCount];
        backup = new DbValue[columnCount];
        DbColDesc[] descs = recordModel.getColDescs();
        for (int i = 0; i < descs.length; i++)
        {
            cells[i] = DbValue.makeDbValue(descs[i]);
            backup[i] = DbValue.makeDbValue(descs[i]);
        }
        // Reading descs[0] requires at least one column; an empty model throws
        // ArrayIndexOutOfBoundsException here.
        firstColumnInteger = (descs[0].sqlType == java.sql.Types.INTEGER) && !descs[0].isArray();
    }

    public void setPosition(int pos)
    {
        this.position = pos;
    }

    public int getPosition()
    {
        return this.position;
    }

    public DbValue getCell(int index)
    {
        return cells[index];
    }

    public DbValue getCell(DbColDesc colDesc)
    {
        // An unbound descriptor is resolved by name once, and the index is cached into it with
        // setColIndex, so later calls skip the search. An unknown name throws an exception that
        // includes the name.
        if (colDesc.getColIndex() == -1)
        {
            String colName = colDesc.getColName();
            int idx = findColumnIndex(colName);
            if (idx != -1)
            {
                colDesc.setColIndex(idx);
            }
            else
            {
                throw new ArrayIndexOutOfBoundsException("column not found [" + colName + "]");
            }
        }
        return getCell(colDesc.getColIndex());
    }

    public DbValue[] getValueArray()
    {
        return cells;
    }

    public DbValue getCell(String colName)
    {
        return getCell(findColumnIndex(colName));
    }

    private int findColumnIndex(String colName)
    {
        int ret = -1;
        for (int i = 0; i < cells.length; i++)
        {
            String name = cells[i].getColDesc().getColName();

            // equalsIgnoreCase(null) is false, so a null colName never matches and always yields
            // -1 with a warning.
            if (name != null && name.equalsIgnoreCase(colName))
            {
                ret = i;
                break;
            }
        }

        if (ret == -1)
        {
            log.warn(6106, new Object[]{colName});
            recordModel.dump(1);
        }

        return ret;
    }

    public JDbBufferCursor getDependCursor()
    {
        return cursorImpl;
    }

    public void refresh()
    {
        try
        {
            init(position);
        }
        catch (DSException e)
        {
            log.error(6204);
        }
    }

    private void init(int pos) throws DSException
    {
        // Positions are converted to pool row indexes through the cursor before the tuple is
        // loaded.
        tuple.init(toRowIndex(pos));
        if (tuple.getInt(1) != -1)
        {
            refRecord.setPosition(tuple.getInt(1));
            refRecord.refresh();
            for (int i = 0; i < columnCount; i++)
            {
                if (isRef[i])
                {
                    // Values are copied into this record's own cells, so later edits here leave
                    // the referenced record unchanged.
                    cells[i].set(refRecord.getCell(refIndex[i]));
                }
                else
                {
                    DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType, tuple, refIndex[i], cells[i]);
                    cells[i].bNull = tuple.wasNull();
                }
            }
        }
        else
        {
            // With no link, all cells take the buffer data's fake record values; that array must
            // not be longer than cells.
            DbValue[] group = cursorImpl.implBufferData.getFakeRecord().
                    getValueArray();
            for (int i = 0; i < group.length; i++)
            {
                cells[i].set(group[i]);
            }
        }
    }

    /**
     * With fast set to false, the model's Groupable then fills the record. If cells[0] is null, it
     * looks up by record number; otherwise it uses the integer in cells[0]. A missing Groupable is
     * logged under 6104.
     */
    public void refresh(boolean fast)
    {
        refresh();
        if (!fast)
        {
            if (columnCount > 0)
            {
                JDbBufferCursor pCursor = this.getDependCursor();
                Groupable groupable = pCursor.getRecordModel().getGroupable();
                if (groupable != null)
                {
                    if (cells[0].isNull())
                    {
                        groupable.getValuesByRecordNumber(this);
                    }
                    else
                    {
                        groupable.getValues(((DbInteger)cells[0]).value, this);
                    }
                }
                else
                {
                    log.warn(6104);
                }
            }
        }
    }

    public void refresh(int index)
    {
        refresh();
    }

    public void refresh(String colName)
    {
        refresh();
    }

    public void refresh(DbColDesc desc)
    {
        refresh();
    }

    public void update()
    {
        PooledRecord record = (PooledRecord)tuple;
        try
        {
            writeRecord();
            // The serialised row overwrites the same pool row index it was read from.
            record.update(toRowIndex(position));
        }
        catch (DSException e)
        {
            log.error(6205);
        }
    }

    private int toRowIndex(int pos) throws DSException
    {
        return cursorImpl.rowIdAt(pos);
    }

    public void update(int index)
    {
        // Single-field path: only refIndex[0] in the stored tuple is patched, with a null written
        // as putNull(refIndex[0], -1), and the row is rewritten without a refresh.
        if (index == 0 && firstColumnInteger && !isRef[0])
        {
            PooledRecord record = (PooledRecord)tuple;
            try
            {
                int idx = toRowIndex(position);
                record.init(idx);
                if (cells[0].bNull)
                {
                    record.putNull(refIndex[0], -1);
                }
                else
                {
                    record.putInt(refIndex[0], ((DbInteger)cells[0]).value);
                }
                record.update(idx);
            }
            catch (DSException e)
            {
                log.error(6209);
            }
        }
        else
        {
            // General path: save all cells and reload. Then restore only cells[index], write the
            // row, and restore the in-memory edits. Other unsaved columns are therefore not
            // stored.
            for (int i = 0; i < columnCount; i++)
            {
                backup[i].set(cells[i]);
            }

            refresh();

            cells[index].set(backup[index]);
            update();

            for (int i = 0; i < columnCount; i++)
            {
                cells[i].set(backup[i]);
            }
        }
    }

    public void update(String colName)
    {
        update(findColumnIndex(colName));
    }

    public void update(DbColDesc desc)
    {
        if (desc.getColIndex() == -1)
        {
            update(desc.getColName());
        }
        else
        {
            update(desc.getColIndex());
        }
    }

    public DbValueable getValue(int index)
    {
        return cells[index];
    }

    public DbValueable getValue(String colName)
    {
        return getValue(findColumnIndex(colName));
    }

    public int columnCount()
    {
        return columnCount;
    }

    public void setRecordIndex(int index)
    {
        setPosition(index);
    }

    public JRecordModel getRecordModel()
    {
        return recordModel;
    }

    public int size()
    {
        return getRecordModel().countColumns();
    }

    public int getRecordIndex()
    {
        return getPosition();
    }

    /**
     * The link is read from the stored row before reset clears the record. It is then written back
     * as the first field, so an update never changes which referenced row this record points to.
     */
    private void writeRecord() throws DSException
    {
        PooledRecord record = (PooledRecord)tuple;
        tuple.init(toRowIndex(position));
        int index = tuple.getInt(1);
        record.reset();
        record.putInt(index);
        for (int i = 0; i < relationToAll.length; i++)
        {
            DbValue value = cells[relationToAll[i]];
            int sqlType = recordModel.getColDescs()[relationToAll[i]].sqlType;
            int type = Types.sqlTypeToType(sqlType);
            if (value.bNull)
            {
                record.putNull(type);
            }
            else
            {
                DataMapTool.dbValue2PooledRecord(sqlType, record, value);
            }
        }
    }

    public int indexOfCell(String cellName)
    {
        return recordModel.indexOfCell(cellName);
    }

    public void setRowID(int index) throws DSException
    {
        position = cursorImpl.getPosition(index);

    }

    public int getRowID() throws DSException
    {
        return cursorImpl.rowIdAt(position);
    }

    /**
     * A referenced column returns its source index, for example 5 when refIndex[2] is 5 and
     * mineIndex is 2; a stored column returns -2. An index of columnCount or more throws
     * IllegalArgumentException.
     */
    public int getOriginalColIndex(int mineIndex)
    {
        if(mineIndex >= columnCount)
            throw new IllegalArgumentException("the index is large than columnCount[" + columnCount + "]");
        if(isRef[mineIndex])
            return refIndex[mineIndex];
        return NOTREFCOLUMN;
    }

    public int getOriginalColIndex(String columnName)
    {
        int index = findColumnIndex(columnName);
        if(index == -1)
            throw new IllegalArgumentException("the columnName [" + columnName + "] cannot found");
        return getOriginalColIndex(index);
    }

    /**
     * Reads the link for position rid. A DbBufferCursorAdapterRelation referenced cursor maps the
     * link further; otherwise the link is returned as it is. On a DSException the error is logged
     * and -1 is returned, the same value as a row with no link.
     */
    public int getOriginalRecordIndex(int rid)
    {
        try
        {
            tuple.init(toRowIndex(rid));
            int groupID = tuple.getInt(1);
            if(refCursor instanceof DbBufferCursorAdapterRelation)
                    return((DbBufferCursorAdapterRelation)refCursor).getOriginalRecordIndex(groupID);
            else
                return groupID;
        }
        catch (DSException e)
        {
             log.error(6204);
        }
        return -1;
    }

    public int getOriginalRecordIndex()
    {
        return getOriginalRecordIndex(position);
    }
}
