/*
 * Holds one row of a relational query result as an array of DbValue cells and serves it through
 * typed getters that take 1-based target columns. The second constructor lays the cells out once:
 * one per result-set column, then copies of the supplied alias values, then an empty cell for each
 * target column whose upper-cased alias matched nothing. It records in mappingIndex which cell
 * each target column reads. readDataFromResultSet then fills the result-set cells from a JDBC
 * ResultSet in ascending field-index order, as computed by initColumnOrder. The Record methods
 * expose the same cells by raw 0-based position or by name, while the refresh, update and
 * record-index calls throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;

import jet.connect.Db;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.MapList;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.OneDimensionIntArrayList;
import jet.ie.ArrayBaseDbArray;
import jet.util.DbValueable;

public class TupleDbValue4ResultSet extends ATuple implements Record {
    protected final DSLog log = DSLog.getDSLog(TupleDbValue4ResultSet.class.getName());

    protected final JRelationMetaData metaData;
    /**
     * Number of columns in resultSetMetaData; the first this-many cells are the only ones
     * readDataFromResultSet writes.
     */
    protected final int resultSQLColumnCount;
    protected final int[] resultSetTypes;
    /**
     * Total cell count, covering result-set, alias and added cells; size() returns it.
     */
    protected final int allColumnCount;
    /**
     * Number of target-metadata columns, which bounds the 1-based index the typed getters accept.
     */
    protected final int columnCount;
    /**
     * Cells in layout order. Each cell's column descriptor carries its own position as colIndex,
     * since the constructor sets it to the number of entries present before the add.
     */
    protected final DbValue[] values;
    /**
     * mappingIndex[k] is the cell position for target column k+1. Example: result-set columns A
     * and B, alias C, and target columns B and D give cells A, B, C, D and mappingIndex {1, 3}.
     */
    protected final int[] mappingIndex;

    /**
     * Describes the columns as they come back from the database. Its attributes must be
     * JRdbDataField instances, because initColumnOrder casts them to read field indexes.
     */
    protected final JRelationMetaData resultSetMetaData;

    //column index in result set and its field index
    private int[][] columnOrder;

    /**
     * The metadata, the counts and the resultSetTypes and mappingIndex arrays are shared with
     * origin. Each cell is replaced by its clone(), so the two tuples hold distinct DbValue
     * objects.
     */
    public TupleDbValue4ResultSet(TupleDbValue4ResultSet origin) throws DSException {
        metaData = origin.metaData;
        allColumnCount = origin.allColumnCount;
        columnCount = origin.columnCount;
        resultSQLColumnCount = origin.resultSQLColumnCount;
        resultSetTypes = origin.resultSetTypes;
        mappingIndex = origin.mappingIndex;
        resultSetMetaData = origin.resultSetMetaData;
        // resultSetMetaData must already be assigned here, because initColumnOrder reads that
        // field for the attributes and uses its argument only for the count.
        initColumnOrder(resultSetMetaData);
        // Cloning the array alone would leave both tuples pointing at the same DbValue objects, so
        // the loop replaces every element with a clone.
        values = origin.values.clone();
        for (int i = 0, _i = values.length; i < _i; i++) {
            values[i] = (DbValue) origin.values[i].clone();
        }

    }

    public TupleDbValue4ResultSet(JRelationMetaData metaData, JRelationMetaData resultSetMetaData, DbValue[] aliasValueArray) throws DSException {
        this.metaData = metaData;
        columnCount = this.metaData.getColumnCount();
        this.resultSetMetaData = resultSetMetaData;

        initColumnOrder(this.resultSetMetaData);

        resultSQLColumnCount = resultSetMetaData.getColumnCount();
        resultSetTypes = new int[resultSQLColumnCount];
        MapList valueList = new MapList();
        IntList mappingList = new OneDimensionIntArrayList();
        // Cells 0 to resultSQLColumnCount-1 mirror the result-set columns in metadata order. Each
        // is keyed by its upper-cased alias name and given colIndex i-1.
        for (int i = 1; i <= resultSQLColumnCount; i++) {
            JAttribute attributeInfo = resultSetMetaData.getAttribute(i);
            resultSetTypes[i - 1] = attributeInfo.getDataType();
            DbColDesc colDesc = MetaDataTool.createrDbColDesc(attributeInfo);
            colDesc.setColIndex(i - 1);
            valueList.add(attributeInfo.getAliasName().toUpperCase(), DbValue.makeDbValue(colDesc));
        }

        // Alias values follow the result-set cells. Each gets a new DbColDesc copy, so setting its
        // colIndex to the next free position leaves the caller's descriptor untouched, and the
        // alias's current value is copied in.
        for (int i = 0, _i = aliasValueArray.length; i < _i; i++) {
            DbColDesc colDesc = aliasValueArray[i].getColDesc();
            colDesc = new DbColDesc(colDesc);
            colDesc.setColIndex(valueList.size());
            DbValue dbValue = DbValue.makeDbValue(colDesc);
            dbValue.setValue(aliasValueArray[i]);
            valueList.add(colDesc.getColName().toUpperCase(), dbValue);
        }

        // Target columns are matched by upper-cased alias name, so matching ignores case. A name
        // found nowhere gets a fresh empty cell appended, and readDataFromResultSet never fills
        // that cell.
        for (int i = 1; i <= this.columnCount; i++) {
            JAttribute attributeInfo = this.metaData.getAttribute(i);
            String aliasName = attributeInfo.getAliasName().toUpperCase();
            DbValue dbValue = (DbValue) valueList.get(aliasName);
            if (dbValue == null) {
                DbColDesc colDesc = MetaDataTool.createrDbColDesc(attributeInfo);
                colDesc.setColIndex(valueList.size());
                dbValue = DbValue.makeDbValue(colDesc);
                valueList.add(aliasName, dbValue);
            }
            mappingList.add(valueList.indexOf(aliasName));

            // Only in ad hoc mode with debug logging on, a target column whose declared type
            // differs from the SQL type of its mapped cell is logged; nothing is converted.
            if (DSLog.isAdhoc() && log.isDebugEnabled()) {
                if (attributeInfo.getDataType() != Types.sqlTypeToType(dbValue.getColDesc().getSqlType())) {

                    log.debug(new StringBuffer().append("column ")
                            .append(attributeInfo.getAliasName())
                            .append(" target type '")
                            .append(attributeInfo.getDataType())
                            .append(":")
                            .append(Types.getDataTypeName(attributeInfo.getDataType()))
                            .append("'")
                            .append(" resultset type '")
                            .append(dbValue.getColDesc().getSqlType())
                            .append(":")
                            .append(Db.toTypeString(dbValue.getColDesc().getSqlType())).append("'").toString());
                }
            }
        }
        // Taken after all three passes, so the count and array include result-set, alias and added
        // cells.
        allColumnCount = valueList.size();
        values = (DbValue[]) valueList.toArray(new DbValue[allColumnCount]);
        mappingIndex = mappingList.getIntArray();
    }

    /**
     * Sorts result-set columns by field index: a TreeMap maps each field index to its 0-based
     * column position, and its ascending keys fill columnOrder. Example: field indexes 7, 3, 5 for
     * columns 0, 1, 2 give rows {1,3}, {2,5}, {0,7}. If two columns share a field index, the later
     * one replaces the earlier, and the unused trailing rows stay {0,0}.
     */
    private void initColumnOrder(JRelationMetaData metaData) throws DSException {
        int count = metaData.getColumnCount();
        this.columnOrder = new int[count][2];
        //sort the Field index,to change the order matched resultset columns 
        TreeMap sortedMap = new TreeMap();
        for (int i = 0; i < count; i++) {
            sortedMap.put(new Integer(((JRdbDataField) resultSetMetaData.getAttribute(i + 1)).getFieldIndex()), new Integer(i));
        }

        int cnt = 0;
        int[] oneOrder;
        for (Iterator it = sortedMap.keySet().iterator(); it.hasNext(); cnt++) {
            Integer index = (Integer) it.next();
            oneOrder = columnOrder[cnt];
            oneOrder[0] = ((Integer) sortedMap.get(index)).intValue();
            oneOrder[1] = index.intValue();
        }

    }

    /**
     * column is 1-based over the target metadata and is mapped to a cell through mappingIndex; the
     * cell's null state is recorded for wasNull(). Index 0, or any index above columnCount, throws
     * ArrayIndexOutOfBoundsException.
     */
    public DbValue getDbValue(int column) {
        int valueIndex = mappingIndex[column - 1];
        DbValue dbValue = values[valueIndex];
        wasNull = dbValue.isNull();
        return dbValue;
    }

    /**
     * Copies every one of the allColumnCount cells. The assertion compares only columnCount, so
     * the source must also have at least that many cells, as a tuple built from the same metadata
     * and aliases does.
     */
    public void setValues(TupleDbValue4ResultSet sourceRecord) throws DSException {
        assert columnCount == sourceRecord.columnCount;
        for (int i = 0; i < allColumnCount; i++) {
            values[i].set(sourceRecord.values[i]);
        }
    }

    /**
     * Reads the current row by passing each columnOrder row's result-set index to that cell's
     * set(ResultSet, int), in ascending field-index order. Rows with an index below 1, such as
     * {0,0} filler rows, are skipped, and alias and added cells are left unchanged.
     */
    public void readDataFromResultSet(ResultSet record) throws DSException {
        try {
            for (int i = 0; i < resultSQLColumnCount; i++) {
                int valueIndex = columnOrder[i][0];
                int rsIndex = columnOrder[i][1];
                if (rsIndex >= 1 && rsIndex <= (record.getMetaData().getColumnCount() + 1)) {
                    //the column index in resultset
                    values[valueIndex].set(record, rsIndex);
                }
            }
        } catch (SQLException sqlExcp) {
            // Any SQLException is wrapped as DSException code 1000 carrying its message, with the
            // SQLException kept as the cause.
            throw new DSException(1000, new Object[]{"An exception was thrown when get data from DATABASE." +
                    "Detail:" + sqlExcp.getMessage()}, sqlExcp);
        }
    }

    public void init(int index) throws DSException {
        throw new UnsupportedOperationException();
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    public int dataType(int i) throws DSException {
        return metaData.getColumnType(i);
    }

    /**
     * Each typed getter compares the fixed type code it serves with the target column's declared
     * type, throws DSException 1003 on a mismatch, then casts the mapped cell to the matching
     * DbValue subclass. Blob, Clob and Array return null for a null cell.
     */
    public Blob getBlob(int i) throws DSException {
        checkDataType(2004, metaData.getColumnType(i));
        DbBinary dbValue = (DbBinary) getDbValue(i);
        return dbValue.isNull() ? null : new MirevoBlobBaseBytes(dbValue.get());
    }

    public Clob getClob(int i) throws DSException {
        checkDataType(2005, metaData.getColumnType(i));
        DbChar dbValue = (DbChar) getDbValue(i);
        return dbValue.isNull() ? null : new MirevoClobBaseString(dbValue.get());
    }

    public Array getArray(int i) throws DSException {
        checkDataType(2003, metaData.getColumnType(i));
        DbArray dbValue = (DbArray) getDbValue(i);
        return dbValue.isNull() ? null : new ArrayBaseDbArray(dbValue);
    }

    /**
     * This getter and the primitive getters below return the cell's value field directly. To tell
     * a SQL NULL apart, call wasNull() afterwards; getDbValue has just updated it.
     */
    public BigDecimal getBigDecimal(int i) throws DSException {
        checkDataType(3, metaData.getColumnType(i));
        return ((DbDecimal) getDbValue(i)).value;
    }

    public boolean getBoolean(int i) throws DSException {
        checkDataType(-7, metaData.getColumnType(i));
        return ((DbBit) getDbValue(i)).value;
    }

    public byte getByte(int i) throws DSException {
        checkDataType(-6, metaData.getColumnType(i));
        // The cast to byte keeps only the low 8 bits of the cell's value.
        return (byte) ((DbTinyInt) getDbValue(i)).value;
    }

    public byte[] getBytes(int i) throws DSException {
        checkDataType(-2, metaData.getColumnType(i));
        return ((DbBinary) getDbValue(i)).value;
    }

    public Date getDate(int i) throws DSException {
        checkDataType(91, metaData.getColumnType(i));
        long timestamp = ((DbDate) getDbValue(i)).value;
        return new MirevoDate(timestamp);
    }

    public double getDouble(int i) throws DSException {
        checkDataType(8, metaData.getColumnType(i));
        return ((DbDouble) getDbValue(i)).value;
    }

    public float getFloat(int i) throws DSException {
        checkDataType(6, metaData.getColumnType(i));
        return ((DbNumber) getDbValue(i)).floatValue();
    }

    public int getInt(int i) throws DSException {
        checkDataType(4, metaData.getColumnType(i));
        return ((DbInteger) getDbValue(i)).value;
    }

    public long getLong(int i) throws DSException {
        checkDataType(-5, metaData.getColumnType(i));
        return ((DbBigInt) getDbValue(i)).value;
    }

    public Object getObject(int i) throws DSException {
        throw new UnsupportedOperationException();
    }

    public short getShort(int i) throws DSException {
        checkDataType(5, metaData.getColumnType(i));
        return ((DbSmallInt) getDbValue(i)).value;
    }

    public String getString(int i) throws DSException {
        checkDataType(12, metaData.getColumnType(i));
        return ((DbChar) getDbValue(i)).get();
    }

    public Time getTime(int i) throws DSException {
        checkDataType(92, metaData.getColumnType(i));
        long timestamp = ((DbTime) getDbValue(i)).value;
        return new MirevoTime(timestamp);
    }

    public Timestamp getTimeStamp(int i) throws DSException {
        checkDataType(93, metaData.getColumnType(i));
        long timestamp = ((DbTimestamp) getDbValue(i)).getTimestamp().getTime();
        return new MirevoTimeStamp(timestamp);
    }

    /**
     * Goes through getDbValue, so it also updates wasNull.
     */
    public boolean isNull(int i) throws DSException {
        return getDbValue(i).isNull();
    }

    public boolean wasNull() throws DSException {
        return wasNull;
    }

    public IRelationData getRelationData(int i) throws DSException {
        throw new UnsupportedOperationException();
    }

    public void close() throws DSException {
    }

    /**
     * Both codes are turned into type names for message 1003, with the actual type first.
     */
    private void checkDataType(int expectedType, int actualType) throws DSException {
        if (expectedType != actualType) {
            throw new DSException(1003, new Object[]{Types.getDataTypeName(actualType), Types.getDataTypeName(expectedType)});
        }
    }

    public void setRecordIndex(int index) {
        throw new UnsupportedOperationException();
    }

    public int getRecordIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes a raw 0-based cell position, not the 1-based target column of the typed getters.
     * Positions past the result-set cells reach alias and added cells.
     */
    public DbValue getCell(int i) {
        return values[i];
    }

    /**
     * On the first lookup with colIndex -1, the name is resolved and the position is stored in the
     * descriptor, so later calls skip the search. If no name matches, -1 is stored and values[-1]
     * throws ArrayIndexOutOfBoundsException.
     */
    public DbValue getCell(DbColDesc colDesc) {
        int index = colDesc.getColIndex();
        if (index == -1) {
            index = indexOfCell(colDesc.getColName());
            colDesc.setColIndex(index);
        }
        return values[index];
    }

    /**
     * Returns the live array, so changing it or its cells changes this tuple.
     */
    public DbValue[] getValueArray() {
        return values;
    }

    /**
     * When indexOfCell finds no match, the warning is logged and then the -1 index throws
     * ArrayIndexOutOfBoundsException; getValue(String) behaves the same.
     */
    public DbValue getCell(String colName) {
        return values[indexOfCell(colName)];
    }

    /**
     * Counts every cell, so it can exceed columnCount.
     */
    public int size() {
        return allColumnCount;
    }

    public void refresh(boolean forInsert) {
        throw new UnsupportedOperationException();
    }

    public void refresh(int index) {
        throw new UnsupportedOperationException();
    }

    public void refresh(String colName) {
        throw new UnsupportedOperationException();
    }

    public void refresh(DbColDesc desc) {
        throw new UnsupportedOperationException();
    }

    public void update() {
        throw new UnsupportedOperationException();
    }

    public void update(int index) {
        throw new UnsupportedOperationException();
    }

    public void update(String colName) {
        throw new UnsupportedOperationException();
    }

    public void update(DbColDesc desc) {
        throw new UnsupportedOperationException();
    }

    public DbValueable getValue(int i) {
        return values[i];
    }

    public DbValueable getValue(String colName) {
        return values[indexOfCell(colName)];
    }



    /**
     * Linear search that ignores case and compares descriptor names. When names repeat, the first
     * match wins; a miss logs warning 1010 and returns -1.
     */
    public int indexOfCell(String colName) {
        for (int i = 0, _i = values.length; i < _i; i++) {
            if (values[i].getColDesc().getColName().equalsIgnoreCase(colName)) {
                return i;
            }
        }
        log.warn(1010, new Object[]{colName});
        return -1;
    }
}
