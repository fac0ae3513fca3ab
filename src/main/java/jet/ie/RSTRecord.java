package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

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
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;
import jet.util.RandomInputable;

/**
 * This class implements the <code>JRecord<code> for storage model.
 */
public class RSTRecord implements JRecord {

    private static DSLog logger = DSLog.getDSLog(RSTRecord.class.getName());

    private final RSTDbBufferCursor cursor;
    private final DbValue[] cells;
    private final DbValue[] spareCells;
    private DbValue[] constantValues;

    private RSTDbBuffer buffer;
    private Record baseRecord;
    private JRecordModel recordModel;
    private int position = 0;
    private RecordDataTool dataTool;
    public RandomInputable in;
    private int dataLength;
    private byte[] recordData;
    private int blockSize=1024;
    private int recordCount;
    private boolean isBuffered;
    private long[] offsets;
    private long baseOffset;
    private int blockStart;
    private int blockEnd;
    private HashMap constantMap;
    private boolean constantsDirty = false;
    // below 262176 the index holds 4-byte offsets, otherwise an 8-byte offset and a 4-byte length per record
    private int storageMode = 262176;
    private ArrayList lengths = new ArrayList();
    private Buffered4ReadRst blockReader = null;

    /**
     * Construct a RstRecord using a given <code> RSTDbBufferCursor </code>,
     * buffer and constantValues
     *
     * @param cc The cursor that the newly created RstRecord depends on.
     * @param buffer The RstDbBuffer used by the newly created RstRecord.
     * @param constantValues Constant values
     */
    public RSTRecord(RSTDbBufferCursor cc, RSTDbBuffer buffer,
                     DBBufferConstantValues constantValues) {
        cursor = cc;

        DbColDesc[] colDescs = buffer.getColDescs();
        RecordModelInfo info = new RecordModelInfo(colDescs);
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
        }
        // A second set of cells built from the same column descriptors; nothing in this class
        // reads or writes them after construction.
        spareCells = new DbValue[colDescs.length];
        for (int i = 0; i< colDescs.length; i++) {
            spareCells[i] = DbValue.makeDbValue(colDescs[i]);
        }

        this.buffer = buffer;
        this.constantValues = constantValues.values;
        this.recordCount = buffer.getRecordCount();
        isBuffered = true;
        recordModel = new RstRecordModel(info);
        recordModel.setGroupable(buffer.getRecordModel().getGroupable());

        // Non-constant columns are backed by the base record's cells, so refreshing the base
        // record through the buffer updates this record's values without copying.
        baseRecord = new RSTRecord(info);
        for (int i = 0; i < colDescs.length; i++) {
            if (colDescs[i].isConstant()) {
                // Constant columns keep their own cell, filled once from the constant values at
                // the same column index.
                cells[i].set(constantValues.values[i]);
            } else {
                cells[i] = baseRecord.getCell(i);
            }
        }
    }

    /**
     * Construct a RstRecord that reads its records from the given input.
     *
     * @param cc The cursor that the newly created RstRecord depends on.
     * @param info The RecordModelInfo.
     * @param input RandomInputable the rst file inputStream
     * @param recordCount the count of records
     * @param baseOffset the base offset of the record index
     * @param constants the constant value map
     * @param mode the storage mode
     * @param isBuf passed on to the Buffered4ReadRst reader
     */
    public RSTRecord(RSTDbBufferCursor cc,
                     RecordModelInfo info,
                     RandomInputable input,
                     int recordCount,
                     long baseOffset,
                     HashMap constants,
                     int mode,
                     boolean isBuf) {
        cursor = cc;
        isBuffered = false;
        this.recordCount = recordCount;
        this.constantMap = constants;
        this.in = input;
        this.storageMode = mode;
        // Offsets are read in blocks of blockSize index entries, so only one block of the index is
        // held in memory at a time.
        offsets = new long[blockSize];
        try {
            blockReader = new Buffered4ReadRst(this.in,baseOffset,isBuf);
        } catch (IOException e) {
            logger.debug(" occur error ." + e.getMessage());
            throw new RuntimeException(e.getMessage());
        }

        recordModel =  cc.getRecordModel();
        DbColDesc[] colDescs = recordModel.getColDescs();
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
            if (colDescs[i].isConstant()) {
                // Constant cells are filled from the map keyed by column descriptor; they are
                // never read from the record data.
                cells[i].setValue((DbValue) constants.get(colDescs[i]));
            }
        }
        spareCells = new DbValue[colDescs.length];
        for (int i = 0; i< colDescs.length; i++) {
            spareCells[i] = DbValue.makeDbValue(colDescs[i]);
        }

        dataTool = new RecordDataTool(info);
        recordData = dataTool.getRecordData();
        try {
            this.baseOffset = baseOffset;
            // Record numbers start at 1, so the first block is loaded starting at record 1.
            loadOffsets(1);
        } catch (IOException e) {
            logger.debug(" occur error ." + e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    private RSTRecord(RecordModelInfo info) {
        DbColDesc[] colDescs = info.getColDescs();
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
        }
        spareCells = new DbValue[colDescs.length];
        for (int i = 0; i< colDescs.length; i++) {
            spareCells[i] = DbValue.makeDbValue(colDescs[i]);
        }

        recordModel = new RstRecordModel(info);
        cursor = null;
    }

    /**
     * Loads the block of index entries that starts at lineRecord (1-based) and sets blockStart and
     * blockEnd to cover it. Callers must hold the input lock, since seek and read share the file
     * position.
     */
    private void loadOffsets(int lineRecord) throws IOException {
        synchronized (in) {
            if (storageMode < 262176) {
                blockStart = lineRecord;
                // Each entry is 4 bytes in this mode, so record 3 is at baseOffset + 8. The stored
                // value is relative to baseOffset.
                long absIndex = baseOffset + (lineRecord - 1) * 4;
                in.seek(absIndex);
                // if the record is not enough for one block
                if (lineRecord + blockSize > recordCount) {
                    int tempSize = recordCount - lineRecord;
                    blockEnd = recordCount;
                    // The loop is inclusive, so it reads tempSize + 1 entries, which is one per
                    // record from lineRecord to recordCount.
                    for (int i = 0; i <= tempSize; i++) {
                        offsets[i] = (long)in.readInt() + baseOffset;
                    }
                } else {
                    // A full block covers blockSize records; with lineRecord 1 that is records 1
                    // to 1024.
                    blockEnd = lineRecord + blockSize -1;
                    for (int i = 0; i < blockSize; i++){
                        offsets[i] = (long)in.readInt() + baseOffset;
                    }
                }
            } else if (storageMode >= 262176) {
                // lengths is indexed in parallel with offsets, so it is cleared first to keep both
                // lists aligned with the new blockStart.
                lengths.clear();
                blockStart = lineRecord;
                // Each entry is 12 bytes: an absolute 8-byte offset followed by a 4-byte length.
                // Record 3 is at baseOffset + 24.
                long absIndex = baseOffset + (lineRecord - 1) * 12;
                in.seek(absIndex);
                // if the record is not enough for one block
                if (lineRecord + blockSize > recordCount) {
                    int tempSize = recordCount - lineRecord;
                    blockEnd = recordCount;
                    for (int i = 0; i <= tempSize; i++) {
                        offsets[i] = in.readLong();
                        lengths.add(new Integer(in.readInt()));
                    }
                } else {
                    blockEnd = lineRecord + blockSize -1;
                    for (int i = 0; i < blockSize; i++){
                        offsets[i] = in.readLong();
                        lengths.add(new Integer(in.readInt()));
                    }
                }
            }
        }
    }

    /**
     * Returns the data offset of a 1-based record, reloading the index block first if the record
     * lies outside the one currently held.
     */
    private long getOffset (int lineRecord) throws IOException{
        if (outOfBlock(lineRecord)) {
            this.loadOffsets(lineRecord);
        }
        int lineOffset = lineRecord - blockStart;
        return offsets[lineOffset];
    }

    /**
     * Only meaningful in the 12-byte index mode, and only after getOffset has loaded the block
     * containing lineRecord.
     */
    private int getLength(int lineRecord) {
        int lineOffset = lineRecord - blockStart;
        return ((Integer) lengths.get(lineOffset)).intValue();
    }

    private boolean outOfBlock(int lineRecord){
        if (lineRecord < blockStart || lineRecord > blockEnd) {
            return true;
        }
        return false;
    }

    /**
     * Set position of the record
     *
     * @param position the new position
     */
    public void setPosition(int position) {
        setRecordIndex(position);
    }

    /**
     * Set position of the record
     *
     * @param index the new position
     */
    public void setRecordIndex(int index) {
        // Negative indexes count from the end, so -1 maps to recordCount and -2 to recordCount -
        // 1.
        int position;
        if (index >= 0) {
            position = index;
        } else {
            position = recordCount - Math.abs(index) + 1;
        }
        this.position = position;
    }

    /**
     * Return position of the record
     *
     * @return the position
     */
    public int getPosition() {
        // In buffered mode the stored position is 1-based and is shifted to 0-based for the
        // buffer; 0 stays 0. Unbuffered records use the 1-based position directly.
        if (isBuffered) {
            if (position == 0) {
                return 0;
            }
            return position - 1;
        } else {
            return position;
        }
    }

    /**
     * Return Cell of the record
     *
     * @param index the cell index
     *
     * @return the Cell
     */
    public DbValue getCell(int index) {
        return cells[index];
    }

    /**
     * Return Cell of the record
     *
     * @param colDesc the colDesc
     *
     * @return the Cell
     */
    public DbValue getCell(DbColDesc colDesc) {
        // The resolved index is cached on the descriptor, so later lookups skip the name search.
        if ( colDesc.getColIndex() == -1) {
            String colName = colDesc.getColName();
            colDesc.setColIndex(recordModel.indexOfCell(colName));
        }
        return getCell(colDesc.getColIndex());
    }

    /**
     * Return Cell array of the record
     *
     * @return the Cell array
     */
    public DbValue[] getValueArray() {
        return cells;
    }

    /**
     * Return Cell of the record
     *
     * @param name the column name corresponding to the Cell
     *
     * @return the Cell
     */
    public DbValue getCell(String name) {
        return getCell(findColumn(name));
    }

    private int findColumn(String name) {
        for (int i = 0; i < cells.length; i++) {
            String colName = cells[i].getColDesc().getColName();
            // A null name matches the first cell that also has a null name, and returns index 0
            // for it.
            if (colName == null && name == null) {
                return 0;
            }
            if (colName != null && colName.equalsIgnoreCase(name)) {
                return i;
            }
        }
        // An unknown name yields -1, which makes getCell(String) fail on the array access.
        return -1;
    }

    /**
     * Return number of Cells
     *
     * @return the number of Cells
     */
    public int columnCount() {
        return cells.length;
    }

    /**
     * Return RecordModel of the cursor
     *
     * @return the RecordModel
     */
    public JRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Return the cursor this record depends on
     *
     * @return the cursor
     */
    public JDbBufferCursor getDependCursor() {
       return cursor;
    }

    /**
     * Refresh Cell values one by one starting from the first one. If there is
     * an error occurred during the process, throw a RuntimeException.
     *
     */
    public void refresh() {
        refresh(false);
    }

    /**
     * fieldIndex is 1-based, the same as JDBC column numbers. Types not listed in the switch leave
     * dbvalue unchanged.
     */
    private void setValue(int sqlType, DbValue dbvalue, int fieldIndex)
            throws DSException {
        readValue(dataTool, sqlType, dbvalue, fieldIndex);
    }

    /**
     * Sets the cell from the column (from 1) of the decoded record, by the column's SQL type.
     */
    static void readValue(VersionRecord dataTool, int sqlType, DbValue dbvalue, int fieldIndex)
            throws DSException {
        //jdbc column index starting from 1
        if (dataTool.isNull(fieldIndex)) {
            dbvalue.setNull();
            return;
        }

        // Array columns are handled before the SQL type switch, whatever their sqlType is.
        if (dbvalue.desc.isArray()) {
            Array arr = dataTool.getArray(fieldIndex);
            ((DbArray)dbvalue).set(arr.getBaseType(), arr.getArray());
            return;
        }

        switch (sqlType) {
        case Types.BIT :
            ((DbBit) dbvalue).set(dataTool.getBoolean(fieldIndex));
            break;
        case Types.TINYINT :
            ((DbTinyInt) dbvalue).set(dataTool.getByte(fieldIndex));
            break;
        case Types.SMALLINT :
            ((DbSmallInt) dbvalue).set(dataTool.getShort(fieldIndex));
            break;
        case Types.INTEGER :
            int intValue = dataTool.getInt(fieldIndex);
            ((DbInteger) dbvalue).set(intValue);
            break;
        case Types.BIGINT :
            ((DbBigInt) dbvalue).set(dataTool.getLong(fieldIndex));
            break;
        case Types.CHAR :
        case Types.VARCHAR:
        case Types.LONGVARCHAR :
            ((DbChar) dbvalue).set(dataTool.getString(fieldIndex));
            break;
        case Types.FLOAT :
        case Types.REAL :
            ((DbReal) dbvalue).set(dataTool.getFloat(fieldIndex));
            break;
        case Types.DOUBLE :
            ((DbDouble) dbvalue).set(dataTool.getDouble(fieldIndex));
            break;
        case Types.NUMERIC :
        case Types.DECIMAL :
            BigDecimal decValue = dataTool.getBigDecimal(fieldIndex);
            // A null decimal, blob or clob marks the cell null directly instead of calling set.
            if (decValue == null) {
                ((DbDecimal) dbvalue).bNull = true;
            } else {
                ((DbDecimal) dbvalue).set(decValue);
            }
            break;
        case Types.BINARY :
        case Types.LONGVARBINARY :
            ((DbBinary) dbvalue).set(dataTool.getBytes(fieldIndex));
            break;
        case Types.DATE :
            ((DbDate) dbvalue).set(dataTool.getDate(fieldIndex).getTime());
            break;
        case Types.TIME :
            ((DbTime) dbvalue).set(dataTool.getTime(fieldIndex).getTime());
            break;
        case Types.TIMESTAMP :
            ((DbTimestamp) dbvalue).set(dataTool.getTimeStamp(fieldIndex).getTime());
            break;
        case Types.BLOB :
            Blob blobValue = dataTool.getBlob(fieldIndex);
            if (blobValue == null) {
                ((DbBinary) dbvalue).bNull = true;
            } else {
                ((DbBinary) dbvalue).set(blobValue.getBytes(1,
                        (int) blobValue.length()));
            }
            break;
        case Types.CLOB :
            Clob clobValue = dataTool.getClob(fieldIndex);
            if (clobValue == null) {
                ((DbChar) dbvalue).bNull = true;
            } else {
                ((DbChar) dbvalue).set(clobValue.getSubString(1,
                        (int) clobValue.length()));
            }
            break;
        default :
            //others don't support
        }
    }

    /**
     * Refresh Cell values one by one starting from the first one. If there is
     * an error occurred during the process, throw a RuntimeException.
     *
     * @param bool if false, the values of the groupable are loaded as well
     */
    public void refresh(boolean bool) {
        if (isBuffered) {
            // In buffered mode the buffer fills the base record, whose cells this record shares.
            baseRecord.setRecordIndex(getPosition());
            buffer.refreshRecord(baseRecord,bool);
        } else {
            // Position 0 means no current record: every cell is cleared, and the constants are
            // marked for reload because their cells were nulled too.
            if (getPosition() == 0) {
                for (int i = 0; i < cells.length; i++) {
                    cells[i].setNull();
                    constantsDirty = true;
                }
                return;
            }

            if (constantsDirty) {
                reloadConstants();
                constantsDirty = false;
            }
            // The input is shared, so seeking to the record and reading it must happen under one
            // lock.
            synchronized (in) {
                if (storageMode < 262176) {
                    try {
                        // In this mode each record starts with a 4-byte length followed by that
                        // many data bytes.
                        in.seek(getOffset(getPosition()));
                        dataLength = in.readInt();
                    } catch (IOException e) {
                        logger.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                    dataTool.setDataLength(dataLength);
                    // The buffer only grows; it is replaced when a record is longer than any read
                    // before it.
                    if (recordData.length < dataLength) {
                        dataTool.resetRecordSize(dataLength);
                        recordData = dataTool.getRecordData();
                    }
                    try {
                        in.readFully(recordData, 0, dataLength);
                    } catch (IOException e) {
                        logger.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                } else if (storageMode >= 262176) {
                    long position = -1;
                    int unZip = -1;
                    try {
                        position = getOffset(getPosition());
                        unZip = getLength(getPosition());
                        // In compressed-index mode the block reader works out the record's data
                        // size from its offset and stored length.
                        dataLength = blockReader.getRecordDataSize(position,unZip);
                    } catch (IOException e) {
                        logger.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                    dataTool.setDataLength(dataLength);
                    if (recordData.length < dataLength) {
                        dataTool.resetRecordSize(dataLength);
                        recordData = dataTool.getRecordData();
                    }

                    try {
                        blockReader.stuffRecordData(recordData,unZip,dataLength,position);
                    } catch (IOException e) {
                        logger.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                }

                for (int i = 0; i < cells.length; i++) {
                    try {
                        int sqlType = cells[i].getColDesc().sqlType;
                        // Constant cells keep the values reloaded above and are skipped here.
                        if (! cells[i].getColDesc().isConstant()) {
                            setValue(sqlType, cells[i], i + 1);
                        }
                    } catch (DSException e) {
                        logger.debug("when refresh record occur error:" + e.getMessage() + ". index:" + getPosition());
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
            // Only when bool is false are groupable values loaded. The first cell, read as an
            // integer, serves as the group key; if it is null, lookup falls back to the record
            // number.
            if (!bool) {
                if (cells.length>0) {
                    Groupable group = getDependCursor().getRecordModel().getGroupable();
                    if (group != null) {
                        if (cells[0].isNull()) {
                            group.getValuesByRecordNumber(this);
                        } else {
                            group.getValues(((DbInteger)cells[0]).value,this);
                        }
                    } else {
                        logger.warn(6104);
                    }
                }
            }
        }
    }

    private void reloadConstants() {
        DbColDesc[] colDescs = recordModel.getColDescs();
        for (int i = 0; i < colDescs.length; i++) {
            if(colDescs[i].isConstant()) {
                cells[i].setValue((DbValue)constantMap.get(colDescs[i]));
            }
        }
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param index the column number
     */
    public void refresh(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param name the column name
     */
    public void refresh(String name) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param colDesc the column description
     */
    public void refresh(DbColDesc colDesc) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void update() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param columnNumber the column number
     */
    public void update(int columnNumber) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param columnName the column name
     */
    public void update(String columnName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param colDesc the column description
     */
    public void update(DbColDesc colDesc) {
        throw new UnsupportedOperationException();
    }

    /**
     * Return position of the current record
     *
     * @return position of the current record
     */
    public int getRecordIndex() {
        return position;
    }

    /**
     * Return the size of the current record
     *
     * @return the size the number of columns
     */
    public int size() {
        return columnCount();
    }

    /**
     * Return the valueable of the specified column
     *
     * @param index the column index
     *
     * @return the Cell at the specified column index
     */
    public DbValueable getValue(int index) {
        return getCell(index);
    }

    /**
     * Return the valueable of the specified column
     *
     * @param name the column name
     *
     * @return the Cell at the specified column index
     */
    public DbValueable getValue(String name) {
        return getCell(name);
    }

    /**
     * Return the index of the specified column name in the buffer
     *
     * @param columnName specified column name
     *
     * @return the index of the specified column
     */
    public int indexOfCell(String columnName) {
        return recordModel.indexOfCell(columnName);
    }

    /**
     * Get constant value of the record
     *
     * @return the value array of constants
     */
    public DbValue[] getConstantValue() {
        if (isBuffered) {
            return constantValues;
        } else {
            return null;
        }
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param rowid the row id
     */
    public void setRowID(int rowid) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @return value of rowid
     */
    public int getRowID() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Close database, and free the memory
     *
     */
    public void close() {
        offsets = null;
        recordData = null;
        if (isBuffered) {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (SQLException e) {
                    logger.debug("when close db occur error:" + e.getMessage());
                }
                constantValues = null;
            }
        }
        // dataTool is only created by the stream constructor, so a buffered record has none.
        if (dataTool != null) {
            dataTool.close();
        }
        if (constantMap != null) {
            constantMap.clear();
            constantMap = null;
        }
    }
}
