package jet.connect;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Holds the records of a record model in pages of recordPerPage records. The page being filled
 * is lastPage; full pages stay in memory, or, when cacheToFile is set, are written to a buffer
 * file at offsetBegine + recordSize * recordPerPage * pageNumber and kept in a cache of
 * pageCount pages. One thread may add records while another reads them: a reader waits for
 * records not added yet until the buffer is finished, unless needWaitFetch is off.
 */
public class DbBuffer
{
    /**
     * Page size used when neither a positive recPerPage nor a positive recCount is given.
     */
    public static final int DEFAULT_RECORD_PER_PAGE = 256;
    public static final int DEFAULT_PAGE_COUNT = 16;

    protected DbRecordModel recordModel;
    protected boolean cacheToFile = false;
    protected File file;
    protected RAFile bufFile;
    private TempFile tempFileHandle;
    /**
     * The page that addRecord fills.
     */
    protected DbPage lastPage;
    /**
     * Number of records added.
     */
    protected int currentEnd = 0;
    protected int currentReadingRow = 0;
    protected boolean finished = false;
    protected boolean bNeedWaitFetch = true;
    protected int recordPerPage = DEFAULT_RECORD_PER_PAGE;
    protected int pageCount = DEFAULT_PAGE_COUNT;
    protected int recordSize;
    protected long offsetBegine = 0;
    /**
     * Column descriptor of each long (blob) column to the file that holds its values.
     */
    protected Hashtable descToBlobFiles;
    private int blobCount;
    /**
     * Full pages held in memory, most recently used last.
     */
    protected Vector pages = new Vector();
    private ResultSetMetaData metaData;

    protected DbBuffer()
    {
        descToBlobFiles = new Hashtable();
    }

    public DbBuffer(DbRecordModel model)
    {
        // Memory only: full pages stay in the pages vector and no file is made.
        this(false, model, new Hashtable(), 0, DEFAULT_RECORD_PER_PAGE, DEFAULT_PAGE_COUNT);
    }

    public DbBuffer(DbRecordModel model, boolean cacheToFile)
    {
        this(cacheToFile, model, new Hashtable(), 0, DEFAULT_RECORD_PER_PAGE, DEFAULT_PAGE_COUNT);
    }

    /**
     * A buffer whose pages go to a file, with the given files for its blob columns.
     */
    public DbBuffer(DbRecordModel model, Hashtable descToBlobFiles)
    {
        this(true, model, descToBlobFiles, 0, DEFAULT_RECORD_PER_PAGE, DEFAULT_PAGE_COUNT);
    }

    public DbBuffer(boolean cacheToFile, DbRecordModel model, int recCount, int pageCount,
                    int recPerPage)
    {
        this(cacheToFile, model, new Hashtable(), recCount, recPerPage, pageCount);
    }

    public DbBuffer(boolean cacheToFile, DbRecordModel model, Hashtable descToBlobFiles,
                    int recCount, int recPerPage, int pageCount)
    {
        this.cacheToFile = cacheToFile;
        this.recordModel = model;
        // A null table is replaced by an empty one, so later lookups need no null check.
        this.descToBlobFiles = descToBlobFiles == null ? new Hashtable() : descToBlobFiles;
        // A positive recPerPage wins. Otherwise recCount caps the page size; recCount 100 gives
        // pages of 100, recCount 1000 gives 256.
        if (recPerPage > 0)
            this.recordPerPage = recPerPage;
        else if (recCount > 0)
            this.recordPerPage = Math.min(recCount, DEFAULT_RECORD_PER_PAGE);
        if (pageCount > 0)
            this.pageCount = pageCount;
        // The model points back to this buffer, because DbRecord refreshes and updates through it.
        model.setDbBuffer(this);
        recordSize = computeRecordSize(model.getColDescs());
        blobCount = countBlobs(model.getColDescs());
        // Must come after recordPerPage is settled, since the first page is sized by it.
        initFile();
    }

    /**
     * Bytes a decimal column takes per record for its precision and scale.
     */
    public static int decimalNeedBytes(DbColDesc desc)
    {
        // The digit count passed on is precision plus scale; precision 10 and scale 2 gives 12.
        return jet.dataengine8.dbbuffer.RecordTool.decimalNeedBytes(desc.getPrecision() + desc.getScale());
    }

    private static boolean isBlob(DbColDesc desc)
    {
        // Constant, groupable and group-level columns are never blobs, whatever their type;
        // computeRecordSize skips the same columns.
        if (desc.isConstant() || desc.isGroupable() || desc.isGroupLevel())
            return false;
        // Array columns are kept like the long types, as blobs.
        if (desc.isArray())
            return true;
        switch (desc.getSqlType())
        {
        case Types.LONGVARBINARY:
        case Types.BLOB:
        case Types.LONGVARCHAR:
        case Types.CLOB:
            return true;
        }
        return false;
    }

    private static int countBlobs(DbColDesc[] descs)
    {
        int n = 0;
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]))
                n++;
        return n;
    }

    /**
     * Bytes one record takes in a page written to file: a flag byte and the value of each column
     * that DbColumn.makeDbColumn buffers.
     */
    static int computeRecordSize(DbColDesc[] descs)
    {
        int len = 0;
        for (int i = 0; i < descs.length; i++)
        {
            DbColDesc desc = descs[i];
            // These columns take no bytes in a written record.
            if (desc.isConstant() || desc.isGroupable() || desc.isGroupLevel())
                continue;
            // One flag byte for each column that is buffered.
            len += 1;
            if (desc.isArray())
            {
                // An array takes 8 bytes after its flag, the same as the long types below.
                len += 8;
                continue;
            }
            // Any type code not listed adds only its flag byte. Example: INTEGER plus TIMESTAMP
            // gives (1 + 4) + (1 + 12) = 18 bytes.
            switch (desc.getSqlType())
            {
            case Types.BIT:
            case Types.TINYINT:
                len += 1;
                break;
            case Types.SMALLINT:
                len += 2;
                break;
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.REAL:
                len += 4;
                break;
            case Types.BIGINT:
            case Types.DOUBLE:
            case Types.DATE:
            case Types.TIME:
            case Types.LONGVARBINARY:
            case Types.BLOB:
            case Types.LONGVARCHAR:
            case Types.CLOB:
                len += 8;
                break;
            case Types.TIMESTAMP:
                len += 12;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                len += decimalNeedBytes(desc);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
                // Strings take 4 bytes on top of the bytes dataBytes gives for the column.
                len += 4 + DbStringColumnBuffer.dataBytes(desc);
                break;
            case Types.BINARY:
                len += desc.getPrecision();
                break;
            }
        }
        return len;
    }

    /**
     * Starts the buffer over with an empty first page.
     */
    public void initFile()
    {
        pages = new Vector();
        try
        {
            // Page number is currentEnd / recordPerPage, so page 0 for an empty buffer.
            lastPage = new DbPage(this, currentEnd / recordPerPage);
        }
        catch (IOException e)
        {
            // IOException is rethrown unchecked, keeping only its message, so constructors and
            // setRecPerPage declare nothing.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Creates the temporary file that pages are written to.
     */
    public void createTempFile() throws IOException
    {
        // The file goes under ReportEnv.temporaryPath.
        tempFileHandle = new TempFile(ReportEnv.temporaryPath, "dbbuffer");
        file = tempFileHandle.createTempFile();
        bufFile = new RAFile(file, "rw");
    }

    /**
     * Creates the columns of a page. A blob column keeps its values in the file given for its
     * descriptor, or in a file it creates, when the buffer caches to file, else in memory.
     */
    public DbColumn[] createColumns(DbPage page) throws IOException
    {
        DbColDesc[] descs = recordModel.getColDescs();
        DbColumn[] columns = new DbColumn[descs.length];
        for (int i = 0; i < descs.length; i++)
        {
            // Each page gets its own column objects, each holding recordPerPage values.
            columns[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
            if (columns[i] instanceof DbLongVariable)
            {
                DbLongVariable lv = (DbLongVariable) columns[i];
                lv.setCacheToFile(cacheToFile);
                if (cacheToFile)
                {
                    // Keyed by descriptor, so every page of a column shares one blob file; the
                    // first page to need it creates it.
                    RAFile blobFile = (RAFile) descToBlobFiles.get(descs[i]);
                    if (blobFile == null)
                    {
                        blobFile = lv.createTempFile();
                        descToBlobFiles.put(descs[i], blobFile);
                    }
                    else
                        lv.setBufFile(blobFile);
                }
            }
        }
        return columns;
    }

    public int getBlobCount()
    {
        return blobCount;
    }

    /**
     * The files of the blob columns, in column order.
     */
    public Vector getBlobFiles()
    {
        Vector v = new Vector();
        DbColDesc[] descs = recordModel.getColDescs();
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]) && descToBlobFiles.get(descs[i]) != null)
                v.addElement(descToBlobFiles.get(descs[i]));
        return v;
    }

    /**
     * The offsets in the blob files of the blob values of a record, in column order; null when
     * the record model has no blob column.
     */
    public long[] getBlobEntrys(int recordIndex)
    {
        // May read the page back from the buffer file and evict another.
        DbColumn[] blobs = getPageOfTheRow(recordIndex).getBlobColumns();
        if (blobs == null)
            return null;
        long[] offsets = new long[blobs.length];
        // Row within its page; recordIndex 300 with 256 per page is row 44 of page 1.
        int row = recordIndex % recordPerPage;
        for (int i = 0; i < blobs.length; i++)
            offsets[i] = ((DbLongColumnBuffer) blobs[i]).getBuffer()[row];
        return offsets;
    }

    public DbRecordModel getRecordModel()
    {
        return recordModel;
    }

    public DbColDesc[] getColDescs()
    {
        return recordModel.getColDescs();
    }

    public ResultSetMetaData getMetaData()
    {
        if (metaData == null)
            metaData = new AdMetaData(recordModel);
        return metaData;
    }

    public void setMetaData(ResultSetMetaData metaData)
    {
        this.metaData = metaData;
    }

    /**
     * The 1-based index of the column with the given name.
     */
    public int findColumn(String name) throws SQLException
    {
        int index = recordModel.indexOfCell(name);
        if (index == -1)
            throw new SQLException("Column not found: " + name);
        // indexOfCell is 0-based and case-insensitive; JDBC wants 1-based.
        return index + 1;
    }

    public int getRecordSize()
    {
        return recordSize;
    }

    public int getRecordPerPage()
    {
        return recordPerPage;
    }

    public void setRecPerPage(int recPerPage)
    {
        // Ignored once records exist, since the page numbers row / recordPerPage of stored rows
        // would change. Non-positive sizes are also ignored.
        if (recPerPage <= 0 || currentEnd > 0)
            return;
        recordPerPage = recPerPage;
        // Rebuilds lastPage at the new size.
        initFile();
    }

    public void setPageCount(int pageCount)
    {
        if (pageCount > 0)
            this.pageCount = pageCount;
    }

    public void setNeedWaitFetch(boolean b)
    {
        bNeedWaitFetch = b;
    }

    public int getCurrentEnd()
    {
        return currentEnd;
    }

    public int getRecordCount()
    {
        return currentEnd;
    }

    public int getRecords()
    {
        return getRecordCount();
    }

    /**
     * The number of records, once every record has been added.
     */
    public synchronized int countRecords()
    {
        // Integer.MAX_VALUE is never reached, so this waits until finish, unless waiting is
        // switched off or the thread is interrupted.
        waitFor(Integer.MAX_VALUE);
        return getRecordCount();
    }

    public boolean finished()
    {
        return finished;
    }

    /**
     * Marks that no more records come and wakes up the waiting readers.
     */
    public synchronized void finish()
    {
        finished = true;
        // Wakes every reader blocked in waitFor so it can see the end of the records.
        notifyAll();
    }

    /**
     * Waits until the row has been added or the buffer is finished.
     */
    protected synchronized void waitFor(int row)
    {
        // Rechecked after each wake-up. With needWaitFetch off this returns at once. An interrupt
        // also ends the wait, and callers then see currentEnd as it stands.
        while (bNeedWaitFetch && !finished && row >= currentEnd)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    public int getPageNumberByRowNumber(int row)
    {
        return row / recordPerPage;
    }

    /**
     * Adds a copy of the record's values at the end of the buffer.
     */
    public synchronized void addRecord(Record rcd)
    {
        int row = currentEnd % recordPerPage;
        // A new page begins at each multiple of recordPerPage after the first. At currentEnd 256
        // with 256 per page, page 0 is kept and page 1 is started. The page number check keeps a
        // page initFile already made for that number.
        if (row == 0 && currentEnd > 0 && lastPage.getPageNumber() != currentEnd / recordPerPage)
        {
            keepFullPage(lastPage);
            try
            {
                lastPage = new DbPage(this, currentEnd / recordPerPage);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        // Write the values first; currentEnd moves only after the row holds them.
        lastPage.updateValues(row, rcd);
        currentEnd++;
        // Wakes readers waiting in waitFor for this row.
        notifyAll();
    }

    public synchronized void addRecord(DbRecord rcd)
    {
        addRecord((Record) rcd);
    }

    private void keepFullPage(DbPage page)
    {
        if (cacheToFile)
        {
            try
            {
                // The buffer file is made only when the first full page is written.
                if (bufFile == null)
                    createTempFile();
                page.refreshToFile(bufFile);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        cacheThePage(page);
    }

    /**
     * Keeps a page in memory. When the buffer caches to file, the least recently used page is
     * written out and dropped once more than pageCount pages are held.
     */
    public void cacheThePage(DbPage page)
    {
        // Appended last, so the front of the vector holds the least recently used page.
        pages.addElement(page);
        if (cacheToFile)
        {
            // A memory-only buffer never evicts and keeps every full page.
            while (pages.size() > pageCount)
            {
                DbPage old = (DbPage) pages.elementAt(0);
                pages.removeElementAt(0);
                try
                {
                    if (bufFile == null)
                        createTempFile();
                    // Written before it is dropped, so getPageOfTheRow can read it back.
                    old.refreshToFile(bufFile);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
    }

    /**
     * The page holding the row, read from the buffer file when it is not in memory.
     */
    public synchronized DbPage getPageOfTheRow(int row)
    {
        int n = getPageNumberByRowNumber(row);
        // The page being filled is never in the pages vector, so it is checked first.
        if (lastPage != null && lastPage.getPageNumber() == n)
            return lastPage;
        // Searched from the end, where recently used pages are.
        for (int i = pages.size() - 1; i >= 0; i--)
        {
            DbPage page = (DbPage) pages.elementAt(i);
            if (page.getPageNumber() == n)
            {
                if (i != pages.size() - 1)
                {
                    // A hit moves to the end, keeping the vector in use order.
                    pages.removeElementAt(i);
                    pages.addElement(page);
                }
                return page;
            }
        }
        // Without a buffer file, a page that is not in memory cannot be had.
        if (bufFile == null)
            throw new IllegalStateException("Row " + row + " is not in the buffer");
        try
        {
            // Read back and cached like a new page, which may evict another.
            DbPage page = new DbPage(this, n);
            page.readFromFile(bufFile);
            cacheThePage(page);
            return page;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Fills the record with the values of the row its index names.
     */
    public void refreshRecord(Record rcd, boolean onlyRead)
    {
        int index = rcd.getRecordIndex();
        // Blocks until the row has been added; the page is then read outside the monitor.
        waitFor(index);
        getPageOfTheRow(index).refreshRecord(index % recordPerPage, rcd, false);
    }

    public void refreshRecord(Record rcd, int col)
    {
        int index = rcd.getRecordIndex();
        waitFor(index);
        getPageOfTheRow(index).refreshValue(index % recordPerPage, rcd, col);
    }

    /**
     * Writes the record's values back to the row its index names.
     */
    public synchronized void updateRecord(Record rcd)
    {
        int index = rcd.getRecordIndex();
        // No wait here; the row must already have been added.
        getPageOfTheRow(index).updateValues(index % recordPerPage, rcd);
    }

    public synchronized void updateRecord(Record rcd, int col)
    {
        int index = rcd.getRecordIndex();
        getPageOfTheRow(index).updateValue(index % recordPerPage, rcd, col);
    }

    /**
     * Writes every page held in memory to the buffer file.
     */
    public synchronized void refreshAllToFile() throws SQLException
    {
        try
        {
            if (bufFile == null)
                createTempFile();
            for (int i = 0; i < pages.size(); i++)
                ((DbPage) pages.elementAt(i)).refreshToFile(bufFile);
            // The partly filled last page is written too.
            if (lastPage != null)
                lastPage.refreshToFile(bufFile);
        }
        catch (IOException e)
        {
            throw new DbBufSQLException(e.getMessage());
        }
    }

    public void nextRecord(Record rcd) throws SQLException
    {
        nextRecord(rcd, true);
    }

    /**
     * Reads the record at the read cursor into rcd and moves the cursor on. Throws
     * NoRecordsFoundException when the finished buffer is empty and EndOfRecordsException past
     * its last record.
     */
    public void nextRecord(Record rcd, boolean onlyRead) throws SQLException
    {
        int row;
        // The cursor is read and advanced under the lock, so two readers never get the same row.
        // The record itself is filled after the lock is released.
        synchronized (this)
        {
            row = currentReadingRow;
            waitFor(row);
            if (row >= currentEnd)
            {
                // An empty finished buffer is told apart from reading past the end.
                if (currentEnd == 0)
                    throw new NoRecordsFoundException();
                throw new EndOfRecordsException();
            }
            currentReadingRow++;
        }
        rcd.setRecordIndex(row);
        refreshRecord(rcd, onlyRead);
    }

    public void setReadCursor(int row)
    {
        currentReadingRow = row;
    }

    public int getReadCursor()
    {
        return currentReadingRow;
    }

    public void restart()
    {
        currentReadingRow = 0;
    }

    public void beforeFirst()
    {
        currentReadingRow = 0;
    }

    public boolean isBeforeFirst()
    {
        // True only when records exist and none has been read.
        return currentReadingRow == 0 && currentEnd > 0;
    }

    public boolean isFirst()
    {
        // The cursor counts rows handed out, so 1 means the first row was just read.
        return currentReadingRow == 1;
    }

    public boolean isLast()
    {
        // True after the last row has been read, and only once the buffer is finished.
        return finished && currentEnd > 0 && currentReadingRow == currentEnd;
    }

    public boolean isAfterLast()
    {
        return finished && currentEnd > 0 && currentReadingRow > currentEnd;
    }

    /**
     * Drops the pages and the records.
     */
    public synchronized void clearMem()
    {
        for (int i = 0; i < pages.size(); i++)
            ((DbPage) pages.elementAt(i)).clearColumns();
        pages.removeAllElements();
        if (lastPage != null)
            lastPage.clearColumns();
        lastPage = null;
        // Counters go back to zero. The files stay open until close.
        currentEnd = 0;
        currentReadingRow = 0;
    }

    /**
     * Closes and deletes the files this buffer made.
     */
    public void close() throws SQLException
    {
        try
        {
            if (bufFile != null)
                bufFile.close();
            bufFile = null;
            // Only a file made by createTempFile is deleted.
            if (tempFileHandle != null && file != null)
                file.delete();
            // Every blob file in the table is closed, including ones handed in by the caller.
            for (Enumeration e = descToBlobFiles.elements(); e.hasMoreElements();)
                ((RAFile) e.nextElement()).close();
        }
        catch (IOException e)
        {
            throw new DbBufSQLException(e.getMessage());
        }
    }
}
