/*
 * Serves one side of a local join. The rows, the row ids in tuples, are walked by a
 * GeneralRelation cursor, while finds read rows through a separate probe tuple so the cursor keeps
 * its place. A default search column is set first. Finds on it use that column's LocalIndex when
 * one was built; otherwise they scan the row ids from a saved place that only beforeFirst and
 * setDefaultSearchColumn reset. A successful find sets a found flag, and while it is set,
 * getCurrentRowID, getPosition, wasNull and the getTarget methods report the found row; next and
 * beforeFirst clear it. Indexes are kept per column, and the one on the default column is tracked
 * apart so finds use it.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.IndexRelation;
import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * One side of a local join: a relation that is walked row by row and searched by the values of
 * its default search column, through a sorted index on that column when one is built and by
 * scanning the rows otherwise. After a find, getCurrentRowID and getPosition give the row found.
 */
public class IndexLocalRelation extends IndexRelation {

    /**
     * Reads and moves on the rows; every JRelation call not about indexes goes to it.
     */
    private final GeneralRelation cursor;

    /**
     * Reads the rows a find lands on, apart from the cursor.
     */
    private final ITuple probe;

    // column index -> LocalIndex
    private final Map indexes = new HashMap();

    /**
     * Set by setDefaultSearchColumn; findObject, findNull and every getTarget method read this
     * column.
     */
    private int defaultColumn = -1;
    /**
     * The SQL type of defaultColumn, which chooses how readKey reads it and how getTargetObject
     * boxes it.
     */
    private int defaultType = Types.NULL;
    /**
     * The index on defaultColumn, or null; when it is null, findObject scans the rows instead.
     */
    private LocalIndex defaultIndex = null;

    // true after a find, false after the cursor moved
    private boolean found = false;
    /**
     * Row id of the last successful find; it is only read while found is true.
     */
    private int foundRowID = -1;
    // the index into the row ids where the next scanning find starts
    private int scan = 0;
    /**
     * Where the next findNull starts; it goes back to 0 when a pass finds no more null rows.
     */
    private int nullScan = 0;

    /**
     * @param aliasName the join's number for its relations; the relation keeps the data's name
     */
    public IndexLocalRelation(IRelationData data, int aliasName) throws DSException {
        // The superclass and the cursor are both made over the same data under its own name.
        super(data.getName(), data);
        this.cursor = new GeneralRelation(data.getName(), data);
        // A tuple of its own, so reading a found row never moves the cursor; close removes it from
        // the data again.
        this.probe = data.createTuple();
    }

    /**
     * @return the relations whose rows this one holds: itself
     */
    public IndexLocalRelation[] getReference() {
        return new IndexLocalRelation[] {this};
    }

    public int getCurrentRowID() throws DSException {
        return found ? foundRowID : cursor.getCurrentRowID();
    }

    /**
     * The number of rows of the relation (those its rows held when it was made).
     */
    public int size() {
        return tuples.size();
    }

    public IRelationData getRelationData(String columnName) throws DSException {
        return cursor.getRelationData(columnName);
    }

    public IRelationData getRelationData(int columnIndex) throws DSException {
        return cursor.getRelationData(columnIndex);
    }

    public JRelation getRelation(String name) throws DSException {
        return cursor.getRelation(name);
    }

    public JRelation getRelation(int index) throws DSException {
        return cursor.getRelation(index);
    }

    public boolean next() throws DSException {
        // Moving the cursor ends the find, so later reads report the cursor's row again.
        found = false;
        return cursor.next();
    }

    /**
     * Rewinds the cursor and the searches, so the next find starts from the first row again.
     */
    public void beforeFirst() throws DSException {
        found = false;
        scan = 0;
        nullScan = 0;
        cursor.beforeFirst();
        // The index keeps its own place in its walk, so it is rewound as well, or the next indexed
        // find would go on from where the last one stopped.
        if (defaultIndex != null)
            defaultIndex.beforeFirst();
    }

    /**
     * @return after a find, the row found; else the cursor's position
     */
    public long getPosition() throws DSException {
        return found ? foundRowID : cursor.getPosition();
    }

    public boolean wasNull() throws DSException {
        // After a find, this is the probe's flag from its last read, which is of the found row
        // when current() or readKey has just read it.
        return found ? probe.wasNull() : cursor.wasNull();
    }

    public void close() throws DSException {
        // Every index is cleared before the probe and the cursor are released.
        destroyAllIndexes();
        probe.close();
        realData.removeTuple(probe);
        cursor.close();
    }

    /**
     * Tries the full name first, then only the part after the last dot. For example, "T.price"
     * finds a column named "price" when none is named "T.price". When both fail it throws, and
     * that exception is what destroyIndex and hasIndexed catch.
     */
    private int columnOf(String name) throws DSException {
        int col = findColumn(name);
        if (col < 1 && name.lastIndexOf('.') >= 0)
            col = findColumn(name.substring(name.lastIndexOf('.') + 1));
        if (col < 1)
            throw new DSException("column not found: " + name);
        return col;
    }

    // index building

    public void buildSortedIndex(String keyColumn) throws DSException {
        // An unknown column throws here, before any index is made.
        int col = columnOf(keyColumn);
        int type = getMetaData().getColumnType(col);
        // 1: the index's walk leaves out the rows of null keys (findNull scans for those)
        LocalIndex index = LocalIndex.getSortedInstance(keyColumn, type, 1);
        fillIndex(index, col, type);
        indexes.put(new Integer(col), index);
        // The new index serves finds at once only when this column is already the default search
        // column; otherwise setDefaultSearchColumn picks it up later.
        if (col == defaultColumn)
            defaultIndex = index;
    }

    /**
     * The index of the rows in their first order; when none can be had the column is scanned.
     */
    public void buildOriginalIndex(String indexName) throws DSException {
        int col = columnOf(indexName);
        int type = getMetaData().getColumnType(col);
        // At least 1 is passed as the size, so an empty relation still asks for an index.
        LocalIndex index = LocalIndex.getOriginalInstance(indexName, type, Math.max(size(), 1));
        // Nothing is recorded, so finds on this column keep scanning.
        if (index == null)
            return;
        fillIndex(index, col, type);
        indexes.put(new Integer(col), index);
        if (col == defaultColumn)
            defaultIndex = index;
    }

    private void fillIndex(LocalIndex index, int col, int type) throws DSException {
        // Visits the row ids in list order and reads each one through the probe, leaving the
        // cursor where it is.
        for (int i = 0, n = tuples.size(); i < n; i++) {
            int rowID = tuples.get(i);
            probe.init(rowID);
            Object key = readKey(probe, col, type);
            // A null read or a null key goes to the index's null rows, so put only ever receives
            // real keys.
            if (probe.wasNull() || key == null)
                index.putNull(rowID);
            else
                index.put(key, rowID);
        }
    }

    /**
     * The value of the column as the key the indexes and the joiners compare: an Integer for the
     * int types, a Long for BIGINT, and so on.
     */
    private static Object readKey(ITuple t, int col, int type) throws DSException {
        Object v;
        switch (type) {
            case Types.TINYINT:
                // TINYINT and SMALLINT widen to Integer, as INTEGER does, so keys of these three
                // types compare with one another through Integer.compareTo.
                v = new Integer(t.getByte(col));
                break;
            case Types.SMALLINT:
                v = new Integer(t.getShort(col));
                break;
            case Types.INTEGER:
                v = new Integer(t.getInt(col));
                break;
            case Types.BIGINT:
                v = new Long(t.getLong(col));
                break;
            // FLOAT stays a Float, so the value matched against such a key must also be a Float
            // for compareTo to accept it.
            case Types.FLOAT:
                v = new Float(t.getFloat(col));
                break;
            case Types.DOUBLE:
                v = new Double(t.getDouble(col));
                break;
            case Types.DECIMAL:
                v = t.getBigDecimal(col);
                break;
            case Types.VARCHAR:
                v = t.getString(col);
                break;
            case Types.DATE:
                v = t.getDate(col);
                break;
            case Types.TIME:
                v = t.getTime(col);
                break;
            case Types.TIMESTAMP:
                v = t.getTimeStamp(col);
                break;
            // Any other type comes back as getObject returns it.
            default:
                v = t.getObject(col);
        }
        // Checked after the read because wasNull reports on the last get. A null column gives null
        // whatever the getter returned, for example 0 from getInt.
        return t.wasNull() ? null : v;
    }

    public void destroyIndex(String keyColumn) {
        try {
            // An unknown name makes columnOf throw, which the catch below treats as nothing to
            // destroy.
            LocalIndex index = (LocalIndex) indexes.remove(new Integer(columnOf(keyColumn)));
            if (index != null) {
                index.clear();
                // Finds on the default column fall back to scanning once its index is gone.
                if (index == defaultIndex)
                    defaultIndex = null;
            }
        } catch (DSException e) {
            // no such column, so no index
        }
    }

    public void destroyAllIndexes() {
        // Each index is cleared before the map is emptied; from then on, finds scan.
        for (Iterator it = indexes.values().iterator(); it.hasNext();)
            ((LocalIndex) it.next()).clear();
        indexes.clear();
        defaultIndex = null;
    }

    public boolean hasIndexed(String colName) {
        try {
            // An unknown name counts as not indexed rather than as an error.
            return hasIndexed(columnOf(colName));
        } catch (DSException e) {
            return false;
        }
    }

    public boolean hasIndexed(int column) {
        return indexes.containsKey(new Integer(column));
    }

    public boolean hasIndexInDefaultCol() {
        return defaultIndex != null;
    }

    public long getIndexPosition() {
        // Gives -1 when the default column has no index; otherwise the index's own position, which
        // findObject also copies into foundRowID.
        return defaultIndex == null ? -1 : defaultIndex.getPosition();
    }

    /**
     * @return the rows of the index entry the last find landed on
     */
    public RowIDChain getIndexPositions() {
        return defaultIndex == null ? null : defaultIndex.getPositions();
    }

    public void setDefaultSearchColumn(String colName) throws DSException {
        setDefaultSearchColumn(columnOf(colName));
    }

    /**
     * Changing the column resets both scans, since their places belong to the old column.
     */
    public void setDefaultSearchColumn(int columnIndex) throws DSException {
        defaultColumn = columnIndex;
        defaultType = getMetaData().getColumnType(columnIndex);
        // Null when this column has no index yet; a later buildSortedIndex or buildOriginalIndex
        // on it fills this in.
        defaultIndex = (LocalIndex) indexes.get(new Integer(columnIndex));
        scan = 0;
        nullScan = 0;
    }

    public void setDefaultIndex(String keyColumn) throws DSException {
        // Only sets the default search column, which then uses whatever index that column already
        // has; no index is built.
        setDefaultSearchColumn(keyColumn);
    }

    public void setDefaultIndex(int keyPosition) throws DSException {
        // Same as the name form: it picks the column and builds nothing.
        setDefaultSearchColumn(keyPosition);
    }

    // finds

    public boolean findInt(Integer intIndex, int column) throws DSException {
        return findObject(intIndex, column);
    }

    public boolean findLong(Long longIndex, int column) throws DSException {
        return findObject(longIndex, column);
    }

    public boolean findFloat(Float floatIndex, int column) throws DSException {
        return findObject(floatIndex, column);
    }

    public boolean findDouble(Double doubleIndex, int column) throws DSException {
        return findObject(doubleIndex, column);
    }

    public boolean findString(String stringIndex, int column) throws DSException {
        return findObject(stringIndex, column);
    }

    /**
     * Finds the next row whose default column value k makes "value relation k" true, relation
     * being a condition type of LRelationShip; a repeated call goes on to the next such row.
     */
    public boolean findObject(Object value, int relation) throws DSException {
        // With an index, the search and its repeat-call behaviour belong to the index, and the row
        // found is read from the index's position.
        if (defaultIndex != null) {
            boolean b = defaultIndex.find(value, relation);
            // On a miss, found is left as it was, so a row found earlier still answers
            // getCurrentRowID.
            if (b) {
                found = true;
                foundRowID = defaultIndex.getPosition();
            }
            return b;
        }
        // Without an index, scan keeps its place between calls, so rows before it are not seen
        // again until beforeFirst or a new default column. For example, with keys 5, 7, 5, value 5
        // and an equals relation, the first call finds the first row (scan becomes 1), the second
        // finds the third row (scan becomes 3), and the third call returns false.
        for (int n = tuples.size(); scan < n; ) {
            int rowID = tuples.get(scan++);
            probe.init(rowID);
            Object key = readKey(probe, defaultColumn, defaultType);
            // Rows with a null key never match here; findNull covers those.
            if (key != null && matches(value, relation, key)) {
                found = true;
                foundRowID = rowID;
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Object value, int relation, Object key) {
        int c;
        // Any two java.util.Date instances compare by getTime, whatever their subclass; any other
        // pair relies on value's compareTo accepting the key's class.
        if (value instanceof java.util.Date && key instanceof java.util.Date)
            c = compare(((java.util.Date) value).getTime(), ((java.util.Date) key).getTime());
        else
            c = ((Comparable) value).compareTo(key);
        // c compares value against key, so "more than" means value > key: value 10 with key 7
        // gives c > 0, which matches isAllMoreThan. The tests run in this order and the first that
        // holds decides; a relation that none of them holds matches nothing.
        if (LRelationShip.isAllEquals(relation))
            return c == 0;
        if (LRelationShip.isAllNotEquals(relation))
            return c != 0;
        if (LRelationShip.isAllMoreThan(relation))
            return c > 0;
        if (LRelationShip.isAllNoLessThan(relation))
            return c >= 0;
        if (LRelationShip.isAllLessThan(relation))
            return c < 0;
        if (LRelationShip.isAllNoMoreThan(relation))
            return c <= 0;
        return false;
    }

    private static int compare(long a, long b) {
        // Compares directly rather than subtracting, so a difference too large for an int cannot
        // give the wrong sign.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Finds the next row whose default column is null; when there is none the search starts
     * over, so the next series of calls finds the same rows again.
     */
    public boolean findNull(int dataType) throws DSException {
        // nullScan is kept apart from scan, so null and non-null searches do not move each other's
        // place.
        for (int n = tuples.size(); nullScan < n; ) {
            int rowID = tuples.get(nullScan++);
            probe.init(rowID);
            // Goes through readKey, so a row counts as null when the probe reports the column
            // null, whatever its type.
            if (readKey(probe, defaultColumn, defaultType) == null) {
                found = true;
                foundRowID = rowID;
                return true;
            }
        }
        nullScan = 0;
        return false;
    }

    // values of the default search column in the current row

    private ITuple current() throws DSException {
        // Rereads the found row into the probe on every call, so the wasNull that follows reports
        // on this read.
        if (found) {
            probe.init(foundRowID);
            return probe;
        }
        // Null tells the callers to read the cursor's row instead.
        return null;
    }

    public Long getTargetLong() throws DSException {
        ITuple t = current();
        long v = t == null ? cursor.getLong(defaultColumn) : t.getLong(defaultColumn);
        // wasNull follows the same found flag, so it reports on the tuple just read; a null column
        // gives null, not 0.
        return wasNull() ? null : new Long(v);
    }

    public Integer getTargetByteInt() throws DSException {
        ITuple t = current();
        byte v = t == null ? cursor.getByte(defaultColumn) : t.getByte(defaultColumn);
        return wasNull() ? null : new Integer(v);
    }

    public Integer getTargetShortInt() throws DSException {
        ITuple t = current();
        short v = t == null ? cursor.getShort(defaultColumn) : t.getShort(defaultColumn);
        return wasNull() ? null : new Integer(v);
    }

    public Integer getTargetInt() throws DSException {
        ITuple t = current();
        int v = t == null ? cursor.getInt(defaultColumn) : t.getInt(defaultColumn);
        return wasNull() ? null : new Integer(v);
    }

    public Float getTargetFloat() throws DSException {
        ITuple t = current();
        float v = t == null ? cursor.getFloat(defaultColumn) : t.getFloat(defaultColumn);
        return wasNull() ? null : new Float(v);
    }

    public Double getTargetDouble() throws DSException {
        ITuple t = current();
        double v = t == null ? cursor.getDouble(defaultColumn) : t.getDouble(defaultColumn);
        return wasNull() ? null : new Double(v);
    }

    public Date getTargetDate() throws DSException {
        ITuple t = current();
        // Object-valued reads return the getter's result as it is, with no wasNull check.
        return t == null ? cursor.getDate(defaultColumn) : t.getDate(defaultColumn);
    }

    public Time getTargetTime() throws DSException {
        ITuple t = current();
        return t == null ? cursor.getTime(defaultColumn) : t.getTime(defaultColumn);
    }

    public Timestamp getTargetTimestamp() throws DSException {
        ITuple t = current();
        return t == null ? cursor.getTimestamp(defaultColumn) : t.getTimeStamp(defaultColumn);
    }

    public String getTargetString() throws DSException {
        ITuple t = current();
        return t == null ? cursor.getString(defaultColumn) : t.getString(defaultColumn);
    }

    /**
     * The value as the key that findObject compares, typed by the column.
     */
    public Object getTargetObject() throws DSException {
        ITuple t = current();
        // A found row goes through readKey, the same conversion that fillIndex and the scanning
        // findObject use.
        if (t != null)
            return readKey(t, defaultColumn, defaultType);
        // Without a find, the cursor's row is read through the typed getters, which box the value
        // in the same classes readKey uses; for example, TINYINT becomes an Integer.
        switch (defaultType) {
            case Types.TINYINT:
                return getTargetByteInt();
            case Types.SMALLINT:
                return getTargetShortInt();
            case Types.INTEGER:
                return getTargetInt();
            case Types.BIGINT:
                return getTargetLong();
            case Types.FLOAT:
                return getTargetFloat();
            case Types.DOUBLE:
                return getTargetDouble();
            case Types.VARCHAR:
                return getTargetString();
            case Types.DATE:
                return getTargetDate();
            case Types.TIME:
                return getTargetTime();
            case Types.TIMESTAMP:
                return getTargetTimestamp();
            default:
                // DECIMAL and every type without a case here come from the cursor's getObject.
                return cursor.getObject(defaultColumn);
        }
    }

    // the rest of JRelation, as the cursor gives it

    public void afterLast() throws DSException {
        // From here on, each call goes to the cursor alone. None of them clears found, so after a
        // find getPosition and getCurrentRowID still report the found row even when the cursor has
        // moved.
        cursor.afterLast();
    }

    public boolean first() throws DSException {
        return cursor.first();
    }

    public boolean isAfterLast() throws DSException {
        return cursor.isAfterLast();
    }

    public boolean isBeforeFirst() throws DSException {
        return cursor.isBeforeFirst();
    }

    public boolean isFirst() throws DSException {
        return cursor.isFirst();
    }

    public boolean isLast() throws DSException {
        return cursor.isLast();
    }

    public boolean last() throws DSException {
        return cursor.last();
    }

    public boolean previous() throws DSException {
        return cursor.previous();
    }

    public boolean relative(int rows) throws DSException {
        return cursor.relative(rows);
    }

    public void setFetchDirection(int direction) throws DSException {
        cursor.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws DSException {
        cursor.setFetchSize(rows);
    }

    public void clearWarnings() throws DSException {
        cursor.clearWarnings();
    }

    public void getWarnings() throws DSException {
        cursor.getWarnings();
    }

    public int getFetchDirection() throws DSException {
        return cursor.getFetchDirection();
    }

    public int getFetchSize() throws DSException {
        return cursor.getFetchSize();
    }

    public long getExtent() throws DSException {
        return cursor.getExtent();
    }

    public void setPosition(long position) throws DSException {
        // Moves only the cursor; a find's row and the scan places stay as they were.
        cursor.setPosition(position);
    }

    public InputStream getAsciiStream(int columnIndex) throws DSException {
        return cursor.getAsciiStream(columnIndex);
    }

    public InputStream getAsciiStream(String columnName) throws DSException {
        return cursor.getAsciiStream(columnName);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        return cursor.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return cursor.getBigDecimal(columnName);
    }

    public InputStream getBinaryStream(int columnIndex) throws DSException {
        return cursor.getBinaryStream(columnIndex);
    }

    public InputStream getBinaryStream(String columnName) throws DSException {
        return cursor.getBinaryStream(columnName);
    }

    public Blob getBlob(int columnIndex) throws DSException {
        return cursor.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws DSException {
        return cursor.getBlob(columnName);
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        return cursor.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws DSException {
        return cursor.getBoolean(columnName);
    }

    public byte getByte(int columnIndex) throws DSException {
        return cursor.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws DSException {
        return cursor.getByte(columnName);
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        return cursor.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws DSException {
        return cursor.getBytes(columnName);
    }

    public Reader getCharacterStream(int columnIndex) throws DSException {
        return cursor.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnName) throws DSException {
        return cursor.getCharacterStream(columnName);
    }

    public Clob getClob(int columnIndex) throws DSException {
        return cursor.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws DSException {
        return cursor.getClob(columnName);
    }

    /**
     * Reads the cursor's row even right after a find; only the getTarget methods read the found
     * row.
     */
    public Date getDate(int columnIndex) throws DSException {
        return cursor.getDate(columnIndex);
    }

    public Date getDate(String columnName) throws DSException {
        return cursor.getDate(columnName);
    }

    public Date getDate(int columnIndex, Calendar calendar) throws DSException {
        return cursor.getDate(columnIndex, calendar);
    }

    public Date getDate(String columnName, Calendar calendar) throws DSException {
        return cursor.getDate(columnName, calendar);
    }

    public double getDouble(int columnIndex) throws DSException {
        return cursor.getDouble(columnIndex);
    }

    public double getDouble(String columnName) throws DSException {
        return cursor.getDouble(columnName);
    }

    public float getFloat(int columnIndex) throws DSException {
        return cursor.getFloat(columnIndex);
    }

    public float getFloat(String columnName) throws DSException {
        return cursor.getFloat(columnName);
    }

    public int getInt(int columnIndex) throws DSException {
        return cursor.getInt(columnIndex);
    }

    public int getInt(String columnName) throws DSException {
        return cursor.getInt(columnName);
    }

    public long getLong(int columnIndex) throws DSException {
        return cursor.getLong(columnIndex);
    }

    public long getLong(String columnName) throws DSException {
        return cursor.getLong(columnName);
    }

    public Object getObject(int columnIndex) throws DSException {
        return cursor.getObject(columnIndex);
    }

    public Object getObject(String columnName) throws DSException {
        return cursor.getObject(columnName);
    }

    public Object getObject(int columnIndex, Map typeMap) throws DSException {
        return cursor.getObject(columnIndex, typeMap);
    }

    public Object getObject(String columnName, Map typeMap) throws DSException {
        return cursor.getObject(columnName, typeMap);
    }

    public short getShort(int columnIndex) throws DSException {
        return cursor.getShort(columnIndex);
    }

    public short getShort(String columnName) throws DSException {
        return cursor.getShort(columnName);
    }

    public String getString(int columnIndex) throws DSException {
        return cursor.getString(columnIndex);
    }

    public String getString(String columnName) throws DSException {
        return cursor.getString(columnName);
    }

    public Time getTime(int columnIndex) throws DSException {
        return cursor.getTime(columnIndex);
    }

    public Time getTime(String columnName) throws DSException {
        return cursor.getTime(columnName);
    }

    public Time getTime(int columnIndex, Calendar calendar) throws DSException {
        return cursor.getTime(columnIndex, calendar);
    }

    public Time getTime(String columnName, Calendar calendar) throws DSException {
        return cursor.getTime(columnName, calendar);
    }

    public Timestamp getTimestamp(int columnIndex) throws DSException {
        return cursor.getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnName) throws DSException {
        return cursor.getTimestamp(columnName);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws DSException {
        return cursor.getTimestamp(columnIndex, calendar);
    }

    public Timestamp getTimestamp(String columnName, Calendar calendar) throws DSException {
        return cursor.getTimestamp(columnName, calendar);
    }

    public Array getArray(int columnIndex) throws DSException {
        return cursor.getArray(columnIndex);
    }

    public Array getArray(String columnName) throws DSException {
        return cursor.getArray(columnName);
    }
}
