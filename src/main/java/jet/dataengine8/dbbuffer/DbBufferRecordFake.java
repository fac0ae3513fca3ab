/*
 * Presents one row that joins columns taken from a record of a referenced cursor with columns kept
 * in a relation pool. The cursor supplies the per-position index map and the column layout: which
 * columns are referenced, their source indexes and the pool's field order. refresh() moves the
 * referenced record to the same position, then fills each cell from it or decodes it from the
 * pooled record. update() writes the stored columns back, appending a pool row the first time a
 * position is written and overwriting that row after that. Call setPosition or setRowID before
 * calling refresh or update.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordFake implements JRecord
{
    static DSLog log = DSLog.getDSLog(DbBufferRecordFake.class.getName());
    //some cache data
    private int[] indexMap;
    private int position;
    /**
     * isRef[i] is true when column i is read from refRecord rather than from the pool.
     */
    private boolean[] isRef;
    /**
     * For a referenced column, the cell index in refRecord; for a stored column, the field index
     * passed to DataMapTool when decoding from the pooled record.
     */
    private int[] refIndex;
    private int columnCount;
    private PooledRecord pooledRecord;
    private DbBufferCursorFakeImpl cursor;
    private RelationPool relationPool;
    private JDbBufferCursor refCursor;
    private JRecordModel recordModel;
    private DbValue[] cells;
    protected DbValue[] tempCells = null;//scratch copy of the cells, used by update(int)
    private JRecord refRecord;
    /**
     * Column indexes in the order their values are written as pool fields by writeCells.
     */
    private int[] relationToAll;

    public DbBufferRecordFake(ITuple tuple, DbBufferCursorFakeImpl cursor) throws DSException
    {
        assert tuple instanceof PooledRecord;
        this.pooledRecord = (PooledRecord)tuple;
        this.cursor = cursor;
        this.refCursor = cursor.getRefCursor();
        // One record of the referenced cursor is created here and moved to each new position by
        // init.
        this.refRecord = refCursor.createRecord();
        this.isRef = cursor.getIsRef();
        this.refIndex = cursor.getRefIndex();
        this.recordModel = cursor.getRecordModel();
        this.relationToAll = cursor.getRelation2All();
        this.columnCount = recordModel.countColumns();
        this.indexMap = cursor.getIndexMap();
        this.relationPool = cursor.getRd();
        cells = new DbValue[columnCount];
        tempCells = new DbValue[columnCount];
        DbColDesc[] descs = recordModel.getColDescs();
        // Each cell starts as a DbValue of its column's type, so DataMapTool can fill it in place.
        for(int i = 0; i < descs.length; i++)
        {
            cells[i] = DbValue.makeDbValue(descs[i]);
            tempCells[i] = DbValue.makeDbValue(descs[i]);
        }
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
        // A colIndex of -1 marks a descriptor not bound to a column, so the name is looked up
        // instead.
        if(colDesc.getColIndex() == -1) return getCell(colDesc.getColName());
        else return getCell(colDesc.getColIndex());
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

            if(name == null && colName == null) return 0;
            else if (name != null && name.equalsIgnoreCase(colName))
            {
                ret = i;
                break;
            }
        }

        // On a miss the caller gets -1, and getCell or update with -1 then throws
        // ArrayIndexOutOfBoundsException.
        if (ret == -1)
        {
            log.warn(6105, new Object[]{colName});
            log.debug("Current RecordModel Column is:");
            recordModel.dump(1);
        }

        return ret;
    }

    public JDbBufferCursor getDependCursor()
    {
        return cursor;
    }

    /**
     * A failed reload is logged under code 6203 and not rethrown, so cells may keep values from
     * the previous position.
     */
    public void refresh()
    {
        try
        {
            init(position);
        }
        catch (DSException e)
        {
            log.error(6203);
        }
    }
    /**
     * pos is 1-based: position 1 reads indexMap[0]. An entry holds the pool's row ID plus 1; 0 means
     * nothing has been written for that position, so its own columns read as null.
     */
    private void init(int pos) throws DSException
    {
        boolean wasNull = false;
        refRecord.setPosition(pos);
        refRecord.refresh();
        if(indexMap[pos - 1] == 0) wasNull = true;
        else pooledRecord.init(indexMap[pos - 1] - 1);
        for(int i = 0 ; i < columnCount; i++)
        {
            // The slot is set to the referenced record's own DbValue object, not a copy of its
            // value.
            if(isRef[i]) cells[i] = refRecord.getCell(refIndex[i]);
            else if(wasNull) cells[i].setNull();
            else
            {
                DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType, pooledRecord, refIndex[i], cells[i]);
                // The null flag comes from the pool read that was just made, not from the decoded
                // value.
                cells[i].bNull = pooledRecord.wasNull();
            }
        }
    }
    /**
     * Each refresh overload ignores its argument and reloads every column.
     */
    public void refresh(boolean b)
    {
        refresh();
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

    public void update()//write all cells[] back to the pool
    {
        try
        {
            writeCells();
            // A map entry of 0 means no pool row exists yet for this position.
            if(this.indexMap[position - 1] == 0)
            {
                // After appending, the position is mapped to the row ID of the pool's last record,
                // plus 1, whichever record or cursor appended it.
                relationPool.appendRecord(pooledRecord);
                this.indexMap[position - 1] = relationPool.createRowID().getRowID(relationPool.getCurrentFilledRecordsCount()) + 1;
            }
            else
                pooledRecord.update(this.indexMap[position - 1] - 1);
        }
        catch (DSException e)
        {
            // A DSException is printed and not rethrown, so the caller cannot tell whether the row
            // was written.
            e.printStackTrace();
        }
    }

    /**
     * Saves every cell and reloads the stored row. It then puts back only the edited cell and
     * writes the whole row, so edits to other columns are not stored. Those edits are copied back
     * afterwards, so they stay visible in memory. The save has to happen before refresh, because
     * refresh overwrites the cells.
     */
    public void update(int index)//write only cells[index] back to the pool
    {
        //keep the current values
        for(int i = 0; i < columnCount; i++)
        {
            tempCells[i].set(cells[i]);
        }

        // For a position with no pool row yet, this resets every stored column to null, so only
        // cells[index] ends up in the appended row.
        refresh();

        cells[index].set(tempCells[index]);
        update();

        for(int i = 0; i < columnCount; i++)
        {
            cells[i].set(tempCells[i]);
        }
    }

    public void update(String colName)
    {
        update(findColumnIndex(colName));
    }

    public void update(DbColDesc desc)
    {
        if(desc.getColIndex() == -1)update(desc.getColName());
        else update(desc.getColIndex());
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
     * reset clears the pooled record before the fields are appended in relationToAll order. Null
     * cells are written with putNull, using the engine type that Types.sqlTypeToType derives from
     * the column's SQL type.
     */
    private void writeCells() throws DSException
    {
        PooledRecord record = pooledRecord;
        record.reset();
        for (int i = 0; i < relationToAll.length; i++)
        {
            DbValue cell = cells[relationToAll[i]];
            int sqlType = recordModel.getColDescs()[relationToAll[i]].sqlType;
            int type = Types.sqlTypeToType(sqlType);
            if (cell.bNull)
            {
                record.putNull(type);
            }
            else
            {
                DataMapTool.dbValue2PooledRecord(sqlType, record, cell);
            }
        }
    }

    public int indexOfCell(String cellName)
    {
        return recordModel.indexOfCell(cellName);

    }

    /**
     * Turns a row ID into this cursor's position. getRowID does the reverse.
     */
    public void setRowID(int index) throws DSException
    {
        position = cursor.getPosition(index);
    }

    public int getRowID() throws DSException
    {
        return cursor.rowIdAt(position);
    }
}
