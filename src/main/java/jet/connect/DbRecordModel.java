package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

/**
 * Describes the columns of the records in a DbBuffer, creates those records and fetches rows of
 * a result set into its current record.
 */
public class DbRecordModel implements Cloneable
{
    protected DbColDesc[] colDescs;
    public Groupable groupable;
    /**
     * The buffer whose records this model lays out; DbRecord refreshes and updates through it.
     */
    public DbBuffer recordSet;
    /**
     * The record that fetch fills from the result set.
     */
    public DbRecord currentRecord;
    /**
     * Branch name to the record model of that branch, for parallel buffers.
     */
    protected Hashtable branches;

    private Hashtable cellIndexes = new Hashtable();
    private ResultSet resultSet;
    /**
     * Indexed by the 1-based result set column: the cell it fills, or -1 for none.
     */
    private int[] columnMap;
    private int fetchedCount = 0;

    public DbRecordModel(DbColDesc[] colDescs, Groupable groupable)
    {
        this.colDescs = colDescs;
        this.groupable = groupable;
        for (int i = 0; i < colDescs.length; i++)
        {
            // Writes positions into the caller's descriptors, which the model then shares.
            colDescs[i].colIndex = i;
            // Names are stored upper-case for case-insensitive lookup. On duplicate names the
            // first column wins, and unnamed columns are not indexed.
            if (colDescs[i].colName != null && cellIndexes.get(colDescs[i].colName.toUpperCase()) == null)
                cellIndexes.put(colDescs[i].colName.toUpperCase(), new Integer(i));
        }
        // Built after colIndex is set on every descriptor.
        currentRecord = (DbRecord) createRecord();
    }

    public DbColDesc[] getColDescs()
    {
        return colDescs;
    }

    public DbColDesc getColDesc(int i)
    {
        return colDescs[i];
    }

    public int countColumns()
    {
        return colDescs.length;
    }

    /**
     * Case-insensitive lookup of a column by name; -1 when the model has no such column.
     */
    public int indexOfCell(String name)
    {
        if (name == null)
            return -1;
        Integer index = (Integer) cellIndexes.get(name.toUpperCase());
        return index == null ? -1 : index.intValue();
    }

    public boolean hasName(String name)
    {
        return indexOfCell(name) != -1;
    }

    public Groupable getGroupable()
    {
        return groupable;
    }

    public void setGroupable(Groupable groupable)
    {
        this.groupable = groupable;
    }

    public void setDbBuffer(DbBuffer buffer)
    {
        recordSet = buffer;
    }

    public DbBuffer getDbBuffer()
    {
        return recordSet;
    }

    public Hashtable getAllRM()
    {
        return branches;
    }

    /**
     * Creates a record with one empty cell per column.
     */
    public Record createRecord()
    {
        DbRecord record = new DbRecord(this);
        record.cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            record.cells[i] = DbValue.makeDbValue(colDescs[i]);
        return record;
    }

    public void setResultSet(ResultSet rs) throws SQLException
    {
        resultSet = rs;
        // Counting restarts, so an empty new result set raises NoRecordsFoundException.
        fetchedCount = 0;
    }

    public void setColumnMap(int[] map)
    {
        columnMap = map;
    }

    /**
     * Reads the next row of the result set into the current record. An empty result set raises
     * NoRecordsFoundException, the end of a non-empty one EndOfRecordsException.
     */
    public void fetch() throws SQLException
    {
        if (!resultSet.next())
        {
            if (fetchedCount == 0)
                throw new NoRecordsFoundException();
            throw new EndOfRecordsException();
        }
        DbValue[] cells = currentRecord.cells;
        if (columnMap == null)
        {
            // Without a map, cell i reads result set column i + 1, so the result set needs at
            // least as many columns as the model.
            for (int i = 0; i < cells.length; i++)
                cells[i].set(resultSet, i + 1);
        }
        else
        {
            // Entry 0 is unused because JDBC columns start at 1. The map {-1, 2, -1} puts result
            // set column 1 into cell 2 and skips column 2.
            for (int i = 1; i < columnMap.length; i++)
                if (columnMap[i] != -1)
                    cells[columnMap[i]].set(resultSet, i);
        }
        // Indexes are 0-based in fetch order: the first row fetched is record 0.
        currentRecord.setRecordIndex(fetchedCount++);
    }

    public int getFetchedCount()
    {
        return fetchedCount;
    }

    public void clear()
    {
        resultSet = null;
        currentRecord = null;
        recordSet = null;
    }

    public Object clone()
    {
        // The clone gets its own descriptor objects built from these, because its constructor
        // writes colIndex into them.
        DbColDesc[] descs = new DbColDesc[colDescs.length];
        for (int i = 0; i < descs.length; i++)
            descs[i] = new DbColDesc(colDescs[i]);
        DbRecordModel model = new DbRecordModel(descs, groupable);
        // Branch models are cloned too. The buffer, result set and column map are not carried
        // over.
        if (branches != null)
        {
            model.branches = new Hashtable();
            for (java.util.Enumeration en = branches.keys(); en.hasMoreElements();)
            {
                Object key = en.nextElement();
                model.branches.put(key, ((DbRecordModel) branches.get(key)).clone());
            }
        }
        return model;
    }
}
