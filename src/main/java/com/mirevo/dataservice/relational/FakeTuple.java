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
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;

import jet.dataengine.api.DSException;

/**
 * Tuple whose column values are pure functions of the row set by init, the column factor and the
 * base time. Column indexes are 1-based, hence columns[column - 1].
 */
class FakeTuple implements ITuple {
    Random              random = new Random();
    private final long baseTime;
    private final JRelationMetaData metaData;
    private final FakeRelationData.FakeColumn[] columns;
    /**
     * Zero until init is called, so reads before init return row-0 values.
     */
    private       int          rowID;

    public
    FakeTuple(long baseTime, JRelationMetaData metaData, FakeRelationData.FakeColumn[] columns) {
        this.baseTime = baseTime;
        this.metaData = metaData;
        this.columns  = columns;
    }

    /**
     * Repositions this tuple. Later getters use the new row without any further loading.
     */
    public void init(int rowID) throws DSException {
        this.rowID = rowID;
    }

    /**
     * <p>getMetaData.</p>
     *
     * @return a {@link com.mirevo.dataservice.api.schema.relational.JRelationMetaData} object.
     * @throws jet.dataengine.api.DSException
     */
    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    /**
     * <p>dataType.</p>
     *
     * @return an int.
     * @param i a int.
     * @throws jet.dataengine.api.DSException
     */
    public int dataType(int i) throws DSException {
        return metaData.getColumnType(i);
    }

    /**
     * <p>getBigDecimal.</p>
     *
     * @return a {@link java.math.BigDecimal} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public BigDecimal getBigDecimal(int column) throws DSException {
        // Example: row 7 with factor 40 gives 280 % 200 = 80.
        checkType(metaData.getAttribute(column).getDataType(), 3);
        return new BigDecimal((double) (rowID * columns[column - 1].factor % 200));
    }

    /**
     * <p>getBoolean.</p>
     *
     * @return a boolean.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public boolean getBoolean(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), -7);
        // True for every row when the factor is a multiple of 7. Otherwise true only when the row
        // ID is a multiple of 7.
        return ((rowID * columns[column - 1].factor % 7) == 0);
    }

    /**
     * <p>getByte.</p>
     *
     * @return a byte.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public byte getByte(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), -6);
        // The narrowing cast wraps. For example, 3 * 50 = 150 becomes -106.
        return (byte) (rowID * columns[column - 1].factor);
    }

    /**
     * <p>getBytes.</p>
     *
     * @return an array of {@link byte} objects.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public byte[] getBytes(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), -2);
        int    length = rowID * columns[column - 1].factor;
        // Lengths over 100 wrap modulo 100, so 250 gives 50, but exactly 100 stays 100. Each byte
        // equals the length, truncated to a byte.
        length = length > 100 ? length % 100 : length;
        byte[] ret    = new byte[length];
        Arrays.fill(ret, (byte) length);
        return ret;
    }

    /**
     * <p>getShort.</p>
     *
     * @return a short.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public short getShort(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 5);
        // Example: row 5 with factor 70 gives 350 % 300 = 50.
        return (short) (rowID * columns[column - 1].factor % 300);
    }

    /**
     * <p>getDouble.</p>
     *
     * @return a double.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public double getDouble(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 8);
        // The modulo is done in int arithmetic before widening to double, so results are whole
        // numbers in 0..699.
        return rowID * columns[column - 1].factor % 700;
    }

    /**
     * <p>getFloat.</p>
     *
     * @return a float.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public float getFloat(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 6);
        return rowID * columns[column - 1].factor % 600;
    }

    /**
     * <p>getInt.</p>
     *
     * @return a int.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public int getInt(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 4);
        return rowID * columns[column - 1].factor % 200;
    }

    /**
     * <p>getLong.</p>
     *
     * @return a long.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public long getLong(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), -5);
        return rowID * columns[column - 1].factor % 300;
    }

    /**
     * <p>getObject.</p>
     *
     * @return a {@link java.lang.Object} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Object getObject(int column) throws DSException {
        // Getters with no generated value throw instead of returning data.
        throw new UnsupportedOperationException();
    }

    /**
     * <p>getBlob.</p>
     *
     * @return a {@link com.mirevo.api.datatypes.Blob} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Blob getBlob(int column) throws DSException {
        // Same length rule as getBytes, wrapped in a Blob.
        checkType(metaData.getAttribute(column).getDataType(), 2004);
        int    length = rowID * columns[column - 1].factor;
        length = length > 100 ? length % 100 : length;
        byte[] ret    = new byte[length];
        Arrays.fill(ret, (byte) length);
        return new MirevoBlobBaseBytes(ret);
    }

    /**
     * <p>getClob.</p>
     *
     * @return a {@link com.mirevo.api.datatypes.Clob} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Clob getClob(int column) throws DSException {
        JAttribute attribute = metaData.getAttribute(column);
        checkType(attribute.getDataType(), 2005);
        // The text is the attribute name followed by row % factor. For example, with factor 10,
        // row 23 of column "A" gives "A3".
        return new MirevoClobBaseString(new StringBuffer().append(attribute.getAttributeName())
                                                            .append(rowID % columns[column - 1].factor)
                                                            .toString());
    }

    /**
     * <p>getString.</p>
     *
     * @return a {@link java.lang.String} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public String getString(int column) throws DSException {
        JAttribute attribute = metaData.getAttribute(column);
        checkType(attribute.getDataType(), 12);
        return new StringBuffer().append(attribute.getAttributeName())
                                 .append(rowID % columns[column - 1].factor)
                                 .toString();
    }

    /**
     * <p>getDate.</p>
     *
     * @return a {@link com.mirevo.datatypes.MirevoDate} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Date getDate(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 91);
        // The subtracted offset grows with row and factor, so later rows get earlier dates. Time
        // and timestamp use larger step multipliers.
        return new MirevoDate(baseTime - columns[column - 1].factor * 30000000L * rowID);
    }

    /**
     * <p>getTime.</p>
     *
     * @return a {@link com.mirevo.datatypes.MirevoTime} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Time getTime(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 92);
        return new MirevoTime(baseTime - columns[column - 1].factor * 40000000L * rowID);
    }

    /**
     * <p>getTimeStamp.</p>
     *
     * @return a {@link com.mirevo.datatypes.MirevoTimeStamp} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Timestamp getTimeStamp(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 93);
        return new MirevoTimeStamp(baseTime - columns[column - 1].factor * 50000000L * rowID);
    }

    /**
     * <p>isNull.</p>
     *
     * @return a boolean.
     * @param i a int.
     * @throws jet.dataengine.api.DSException
     */
    public boolean isNull(int i) throws DSException {
        // Generated values are never null.
        return false;
    }

    /**
     * <p>wasNull.</p>
     *
     * @return a boolean.
     * @throws jet.dataengine.api.DSException
     */
    public boolean wasNull() throws DSException {
        return false;
    }

    /**
     * <p>getRelationData.</p>
     *
     * @return a {@link com.mirevo.dataservice.relational.IRelationData} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public IRelationData getRelationData(int column) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>getArray.</p>
     *
     * @return a {@link com.mirevo.api.datatypes.Array} object.
     * @param column a int.
     * @throws jet.dataengine.api.DSException
     */
    public Array getArray(int column) throws DSException {
        checkType(metaData.getAttribute(column).getDataType(), 2003);
        // Ignores the row: every call yields the same five elements 0..4.
        int[] ret = new int[5];
        for (int i = 0, retLength = ret.length; i < retLength; i++) {
            ret[i] = i;
        }
        return new MirevoArrayBaseObject(4, ret);
    }

    /**
     * <p>close.</p>
     *
     * @throws jet.dataengine.api.DSException
     */
    public void close() throws DSException {
    }

    /**
     * <p>checkType.</p>
     * Throws if a value of type {@code type} cannot be read as type {@code except}.
     *
     * @param type a int.
     * @param except a int.
     */
    private void checkType(int type, int except) {
        // Allows exact matches plus a few widening reads listed below. Any other pair throws an
        // unchecked RuntimeException, not a DSException.
        if (type == except) {
            // do nothing
        } else if ((except == 5) && (type == -6)) {
            // do nothing
        } else if ((except == 4) && ((type == -6) || (type == 5))) {
            // do nothing
        } else if ((except == -5)
                && ((type == -6) || (type == 5) || (type == 4))) {
            // do nothing
        } else if ((except == 8) && (type == 6)) {
            // do nothing
        } else {
            throw new RuntimeException(new StringBuffer().append("cannot convert ")
                                                         .append(Types.getDataTypeName(type))
                                                         .append(" type to ")
                                                         .append(Types.getDataTypeName(except))
                                                         .append(" type")
                                                         .toString());
        }
    }
}
