/*
 * Presents two relation data inputs as their cartesian product without copying rows. The output
 * row count is the product of the input row counts, computed when first needed and cached. A row
 * number is split into a left and a right row number and both inputs are positioned there; each
 * output column reads from whichever input holds a column of the same alias. The constructor
 * checks that every output alias occurs in exactly one input. A cancel event only sets a flag that
 * makes later reads throw, while onClose closes both inputs and drops them.
 */
package com.mirevo.dataservice.relational.localrelation.cartesian;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;

/**
 * 两个输入relation data的笛卡尔积
 */
public final class CartesianRelationData
        extends ARelationData implements JCancelListener {

    private IRelationData leftData;
    private IRelationData rightData;
    private JRelationMetaData metaData;
    /**
     * Set by cancel and never reset; once true, createTupleReal, getMetaData, createRowID and
     * isEmpty throw IllegalStateException and getIOTime returns -1.
     */
    private boolean closed;
    private long ioTime;


    /**
     * Row counts of each input, -1 until computeRowCount reads them; rightRowCount is also the
     * divisor CartesianTuple.init uses to split row numbers.
     */
    private int leftRowCount;
    private int rightRowCount;
    private DSLog log = DSLog.getDSLog(CartesianRelationData.class.getName());
    /**
     * findColumn returns this value when an alias is absent.
     */
    private final int aliasNameSentinel = -1;
    /**
     * Column indices start at 1, so loops run from this value up to the column count inclusive.
     */
    private final int attributeOne = 1;
    private final int columnCountZero = 0;
    /**
     * Returned by getIOTime once cancel has been received.
     */
    private final int dsLogSentinel = -1;

    /**
     * 笛卡尔积的行数,-1表示尚未计算
     */
    private int cachedRowCount;

    public CartesianRelationData(String id, IRelationData data1,
                                 IRelationData data2, JRelationMetaData metadata3, IExpressionExecutorEnv env) throws
            DSException {
        super(id);

        log.debug("Cartesian data init start");

        // Null inputs are rejected before any metadata is read, since validation needs the
        // metadata of both inputs.
        if (data1 == null) {
            throw new IllegalArgumentException("input relation data 1 was null");
        }
        this.leftData = data1;
        if (data2 == null) {
            throw new IllegalArgumentException("input relation data 2 was null");
        }
        this.rightData = data2;

        if (metadata3 == null) {
            throw new IllegalArgumentException("input relation metadata was null");
        }

        // Arguments go output first, then left and right, matching the parameter order of
        // validateMetaData.
        validateMetaData(metadata3, leftData.getMetaData(), rightData.getMetaData());
        this.metaData = metadata3;

        // -1 marks the counts as not yet computed; they are filled lazily on the first createRowID
        // or isEmpty call.
        leftRowCount = -1;
        rightRowCount = -1;
        cachedRowCount = -1;
        closed = false;
        log.debug("Cartesian data init end");
    }
    /**
     * 验证MetaData参数
     */
    private void validateMetaData(JRelationMetaData data1,
                                  JRelationMetaData data2,
                                  JRelationMetaData data3) throws DSException {
        // Here data1 is the output metadata and data2, data3 are the left and right inputs. Every
        // output alias must be found in exactly one input: an alias in both raises
        // IllegalStateException, and one in neither raises IllegalArgumentException after the
        // failed lookup is logged.
        String attribute;
        int notFoundColumnIndex;
        int duplicateColumnIndex;
        if (data2.getColumnCount() < 1) {
            throw new IllegalArgumentException("input relation 1 metadata has no column");
        }
        if (data3.getColumnCount() < 1) {
            throw new IllegalArgumentException("input relation 2 metadata has no column");
        }
        if (data1.getColumnCount() < 1) {
            throw new IllegalArgumentException("end metadata has no column");
        }

        duplicateColumnIndex = -1;
        notFoundColumnIndex = -1;

        logMetaData("input meta1: ", data2);
        logMetaData("input meta2: ", data3);
        logMetaData("output meta: ", data1);

        for (int i = attributeOne; i < data1.getColumnCount() + attributeOne; i++) {
            attribute = data1.getAttribute(i).getAliasName();
            if ((duplicateColumnIndex = findColumn(attribute, data2)) != aliasNameSentinel
                    && (duplicateColumnIndex = findColumn(attribute, data3)) != aliasNameSentinel) {
                // 存在属性,抛出错误
                throw new IllegalStateException("attribute : " + attribute + " exits in input meta1 and meta2");
            }
            // Because of the short-circuit, notFoundColumnIndex ends as the index in the left
            // input if found there, else the index in the right input, else -1; only -1 fails the
            // check below.
            if ((notFoundColumnIndex = findColumn(attribute, data2)) == aliasNameSentinel
                    && (notFoundColumnIndex = findColumn(attribute, data3)) == aliasNameSentinel) {
                log.debug("can not found column : " + attribute + " in input metadata 1: " + data2.getAliasName());
                log.debug("can not found column : " + attribute + " in input metadata 2: " + data3.getAliasName());
            }

            if (notFoundColumnIndex < 1) {
                throw new IllegalArgumentException("can not found column : " + attribute);
            }
        }
    }

    private int findColumn(String aliasName, JRelationMetaData metaData) throws
            DSException {
        // Attributes are copied into a 0-based array and the matching position is shifted back to
        // a 1-based column index; the first match wins.
        JAttribute[] attrs = new JAttribute[metaData.getColumnCount()];
        for (int i = attributeOne; i < metaData.getColumnCount() + attributeOne; i++) {
            attrs[i - attributeOne] = metaData.getAttribute(i);
        }
        for (int i = 0; i < attrs.length; i++) {
            if (aliasName.equals(attrs[i].getAliasName())) {
                return i + attributeOne;
            }
        }
        return aliasNameSentinel;
    }

    private void logMetaData(String msg, JRelationMetaData metadata) throws
            DSException {
        // Builds a line such as "input meta1: [A,B,C]"; the comma is appended only while i is
        // below the column count, so none follows the last name.
        StringBuffer buf = new StringBuffer();
        buf.append(msg + "[");
        for (int i = attributeOne; i < metadata.getColumnCount() + attributeOne; i++) {
            buf.append(metadata.getAttribute(i).getAliasName());
            if (i < metadata.getColumnCount()) {
                buf.append(",");
            }
        }
        buf.append("]");
        log.debug(buf.toString());
    }

    protected ITuple createTupleReal() throws DSException {
        // Each call builds a new CartesianTuple, which creates its own input tuples and row IDs
        // from both inputs.
        if (closed) {
            throw new IllegalStateException("cancel happend, calling error");
        }
        return new CartesianTuple();
    }

    protected void onClose() throws DSException {
        if (leftData != null) {
            // Each input is closed only if it is not already closed, then released, under a lock
            // on that input; a second onClose finds both references null and does nothing.
            synchronized (leftData) {
                if (!leftData.isClosed()) {
                    leftData.close();
                }
                leftData = null;
            }
        }
        if (rightData != null) {
            synchronized (rightData) {
                if (!rightData.isClosed()) {
                    rightData.close();
                }
                rightData = null;
            }
        }
        metaData = null;
    }

    public void cancel(CancelEvent event) throws DSException {
        if (event == null) {
            throw new IllegalArgumentException("CancelEvent was null");
        }
        // Only the flag is set; the inputs stay open until onClose runs.
        closed = true;

    }
    /**
     * 返回输出的metadata
     * @return JRelationMetaData
     */

    public JRelationMetaData getMetaData() throws DSException {
        if (closed) {
            throw new IllegalStateException("cancel happend, calling error");
        }
        return this.metaData;
    }

    public IRowID createRowID() throws DSException {
        if (closed) {
            throw new IllegalStateException("cancel happend, calling error");
        }
        // The product count is computed once and reused by isEmpty and later calls.
        if (cachedRowCount == -1) {
            cachedRowCount = computeRowCount();
        }
        return BaseRowID.createRowID(0, cachedRowCount + 1);
    }

    private int computeRowCount() throws DSException {
        if (leftRowCount == -1) {
            // An input size of -1 means the size is unknown, so the product cannot be formed and
            // an exception is thrown instead.
            if (leftData.createRowID().size() == -1) {
                throw new IllegalStateException("can not get first data size, is unknow size");
            }
            leftRowCount = leftData.createRowID().size();
        }
        if (rightRowCount == -1) {
            if (rightData.createRowID().size() == -1) {
                throw new IllegalStateException("can not get first data size, is unknow size");
            }
            rightRowCount = rightData.createRowID().size();
        }
        // Example: 3 left rows and 4 right rows give 12 output rows; any empty input gives 0.
        if (leftRowCount == 0 || rightRowCount == 0) {
            return 0;
        }
        return leftRowCount * rightRowCount;
    }

    public int getType() throws DSException {
        return 67108879;
    }

    public boolean isEmpty() throws DSException {
        if (closed) {
            throw new IllegalStateException("cancel happend, calling error");
        }
        // Either input being empty settles the answer without forcing the row counts to be
        // computed.
        if (leftData.isEmpty() || rightData.isEmpty()) {
            return true;
        }
        if (cachedRowCount == -1) {
            cachedRowCount = computeRowCount();
        }
        if (cachedRowCount == 0) {
            return true;
        }
        return false;
    }

    public long getIOTime() {
        // After cancel the -1 sentinel is returned instead of the stored time.
        if (closed) {
            return dsLogSentinel;
        }
        return this.ioTime;
    }

    /**
     * One output row: tuples and sourceColumns map each 1-based output column to an input tuple
     * and the column index there, and init moves both input tuples to the row pair for an output
     * row number.
     */
    private class CartesianTuple extends ATuple {
        /**
         * Arrays are sized column count plus one so output column numbers index them directly;
         * slot 0 stays unused.
         */
        private ITuple[] tuples;
        private int[] sourceColumns;
        private int leftRow;
        private int rightRow;
        private int quotient;
        /**
         * Column of the most recent getter call, used by wasNull to ask the same input tuple.
         */
        private int lastColumn;
        private ITuple leftTuple;
        private ITuple rightTuple;
        private IRowID leftRowID;
        private IRowID rightRowID;

        public CartesianTuple() throws DSException {
            String attribute;
            int aliasNameIndex;
            ITuple sourceTuple;
            leftTuple = leftData.createTuple();
            rightTuple = rightData.createTuple();

            leftRowID = leftData.createRowID();
            rightRowID = rightData.createRowID();

            tuples = new ITuple[metaData.getColumnCount() + 1];
            sourceColumns = new int[metaData.getColumnCount() + 1];
            // Example: if output column A is column 2 of the left input and B is column 1 of the
            // right, this gives tuples = [-, left, right] and sourceColumns = [-, 2, 1]. The left
            // input is searched first.
            for (int i = attributeOne; i < metaData.getColumnCount() + attributeOne; i++) {
                attribute = metaData.getAttribute(i).getAliasName();
                aliasNameIndex = findColumn(attribute, leftData.getMetaData());
                if (aliasNameIndex != aliasNameSentinel) {
                    sourceTuple = leftTuple;
                }
                else {
                    aliasNameIndex = findColumn(attribute, rightData.getMetaData());
                    if (aliasNameIndex == aliasNameSentinel) {
                        // An output alias found in neither input is reported with error 12001.
                        throw new DSException(12001,
                                              new Object[] {
                                              "can not found column: " +
                                              attribute +
                                              " in input relation"});
                    }
                    sourceTuple = rightTuple;
                }
                tuples[i] = sourceTuple;
                sourceColumns[i] = aliasNameIndex;
            }
        }

        /**
         * 把行号拆分为左右两个输入的行号
         * @param row int
         * @throws DSException
         */
        public void init(int row) throws DSException {
            checkRowBounds(row);
            // Output row numbers are 1-based, with the right row varying fastest. With 3 right
            // rows, row 5 gives quotient 1 and remainder 2, so left row 2 and right row 2; row 6
            // divides evenly, giving left row 2 and right row 3. rightRowCount must already be
            // computed, which createRowID or isEmpty does.
            quotient = row / rightRowCount;
            if (row % rightRowCount != 0) {
                leftRow = quotient + 1;
                rightRow = row - rightRowCount * quotient;
            }
            else {
                leftRow = quotient;
                rightRow = row - rightRowCount * (quotient - 1);
            }
            // Both input row IDs are positioned first, and their current row IDs then initialise
            // the input tuples, so getters read from the pair for this row.
            leftRowID.setPosition(leftRow);
            rightRowID.setPosition(rightRow);

            leftTuple.init(leftRowID.getCurrentRowID());
            rightTuple.init(rightRowID.getCurrentRowID());

        }

        private void checkRowBounds(int rowID) throws DSException {
            if ( rowID < 1 && rowID > cachedRowCount) {
                throw new DSException(12002,
                                      new Object[] {
                                      "input row id out of bounds : " +
                                      rowID});
            }
        }

        public void close() throws DSException {
            // Only references are dropped; the input tuples themselves are not closed here.
            tuples = null;
            sourceColumns = null;
            leftRowID = null;
            rightRowID = null;
            leftTuple = null;
            rightTuple = null;
        }

        public JRelationMetaData getMetaData() throws DSException {
            return metaData;
        }

        public int dataType(int columnID) throws DSException {
            return metaData.getColumnType(columnID);
        }

        /**
         * Each getter records the column, then reads the mapped column from the mapped input
         * tuple; getBigDecimal(3) reads column sourceColumns[3] of tuples[3].
         */
        public BigDecimal getBigDecimal(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getBigDecimal(sourceColumns[columnID]);

        }

        public Blob getBlob(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getBlob(sourceColumns[columnID]);
        }

        public boolean getBoolean(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getBoolean(sourceColumns[columnID]);
        }

        public byte getByte(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getByte(sourceColumns[columnID]);
        }

        public byte[] getBytes(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getBytes(sourceColumns[columnID]);
        }

        public Clob getClob(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getClob(sourceColumns[columnID]);
        }

        public Date getDate(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getDate(sourceColumns[columnID]);
        }

        public double getDouble(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getDouble(sourceColumns[columnID]);
        }

        public float getFloat(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getFloat(sourceColumns[columnID]);
        }

        public int getInt(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getInt(sourceColumns[columnID]);
        }

        public long getLong(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getLong(sourceColumns[columnID]);
        }

        public Object getObject(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getObject(sourceColumns[columnID]);
        }

        public short getShort(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getShort(sourceColumns[columnID]);
        }

        public String getString(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getString(sourceColumns[columnID]);
        }

        public Time getTime(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getTime(sourceColumns[columnID]);
        }

        public Timestamp getTimeStamp(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getTimeStamp(sourceColumns[columnID]);
        }

        public boolean isNull(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].isNull(sourceColumns[columnID]);
        }

        /**
         * 针对最后一次读取的列判断是否为null
         * @return boolean
         * @throws DSException
         */
        public boolean wasNull() throws DSException {
            // Relies on lastColumn from the previous getter; the answer comes from that input
            // tuple's own last read.
            return tuples[lastColumn].wasNull();
        }

        public IRelationData getRelationData(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getRelationData(sourceColumns[columnID]);
        }

        public Array getArray(int columnID) throws DSException {
            lastColumn = columnID;
            return tuples[columnID].getArray(sourceColumns[columnID]);
        }
    }
}
