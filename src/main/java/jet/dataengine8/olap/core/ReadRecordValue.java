/*
 * Reads one cell of a row and converts it to the Java form a caller wants, chosen by the column's
 * JDBC type code. Every reader comes in two overloads, one for a JRelationAccessor and one for an
 * ITuple, with the same branches, so a change to one should be mirrored in the other. The numeric
 * readers widen smaller integer and floating types into the requested primitive or BigDecimal. The
 * Comparable and Object readers box or pass through values and turn a null primitive cell into
 * Java null by checking wasNull after the read. A type a reader does not handle throws
 * UnsupportedOperationException, except in readObject.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;

public class ReadRecordValue {
    public ReadRecordValue() {
    }

    /**
     * Widens TINYINT, SMALLINT, INTEGER and BIGINT cells to long; any other type throws. It does
     * not consult wasNull, so a caller that must tell a null cell from a real value has to call
     * wasNull itself right after this returns.
     */
    public long readLong(JRelationAccessor ras, int cellIndex, int type)
            throws DSException {
        long localLongValue;
        switch (type) {
        case java.sql.Types.TINYINT:
            localLongValue = ras.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localLongValue = ras.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localLongValue = ras.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localLongValue = ras.getLong(cellIndex);
            break;
        default:
            // The message includes the type name, so the failing column type shows in the error.
            throw new UnsupportedOperationException(
                    "Cannot read long value from rowDataSet type is "
                            + Types.getDataTypeName(type));
        }
        return localLongValue;
    }

    /**
     * Same conversion as the accessor overload, reading from an ITuple, and likewise without a
     * null check.
     */
    public long readLong(ITuple row, int cellIndex, int type)
            throws DSException {
        long localLongValue;
        switch (type) {
        case java.sql.Types.TINYINT:
            localLongValue = row.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localLongValue = row.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localLongValue = row.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localLongValue = row.getLong(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read long value from rowDataSet type is "
                            + Types.getDataTypeName(type));
        }
        return localLongValue;
    }

    /**
     * Widens integer and FLOAT cells to float; DOUBLE is not accepted here and throws. An INTEGER
     * or BIGINT above 2^24 in magnitude can lose low digits, since float keeps only 24 significant
     * bits; 16777217, for example, reads back as 16777216.
     */
    public float readFloat(JRelationAccessor rowDataSet, int cellIndex,
            int datePoolType) throws DSException {
        float localFloatValue;
        switch (datePoolType) {
        case java.sql.Types.TINYINT:
            localFloatValue = rowDataSet.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localFloatValue = rowDataSet.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localFloatValue = rowDataSet.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localFloatValue = rowDataSet.getLong(cellIndex);
            break;
        case java.sql.Types.FLOAT:
            localFloatValue = rowDataSet.getFloat(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return localFloatValue;
    }

    /**
     * ITuple twin of the accessor overload above, with the same precision limit for large
     * integers.
     */
    public float readFloat(ITuple rowDataSet, int cellIndex, int datePoolType)
            throws DSException {
        float localFloatValue;
        switch (datePoolType) {
        case java.sql.Types.TINYINT:
            localFloatValue = rowDataSet.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localFloatValue = rowDataSet.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localFloatValue = rowDataSet.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localFloatValue = rowDataSet.getLong(cellIndex);
            break;
        case java.sql.Types.FLOAT:
            localFloatValue = rowDataSet.getFloat(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return localFloatValue;
    }

    /**
     * Widens every numeric type except DECIMAL to double. BIGINT values beyond 2^53 in magnitude
     * round to the nearest representable double, while all narrower types convert exactly.
     */
    public double readDouble(JRelationAccessor rowDataSet, int cellIndex,
            int datePoolType) throws DSException {
        double localDoubleValue;
        switch (datePoolType) {
        case java.sql.Types.TINYINT:
            localDoubleValue = rowDataSet.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localDoubleValue = rowDataSet.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localDoubleValue = rowDataSet.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localDoubleValue = rowDataSet.getLong(cellIndex);
            break;
        case java.sql.Types.FLOAT:
            localDoubleValue = rowDataSet.getFloat(cellIndex);
            break;
        case java.sql.Types.DOUBLE:
            localDoubleValue = rowDataSet.getDouble(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return localDoubleValue;
    }

    /**
     * ITuple twin of the accessor overload above.
     */
    public double readDouble(ITuple rowDataSet, int cellIndex, int datePoolType)
            throws DSException {
        double localDoubleValue;
        switch (datePoolType) {
        case java.sql.Types.TINYINT:
            localDoubleValue = rowDataSet.getByte(cellIndex);
            break;
        case java.sql.Types.SMALLINT:
            localDoubleValue = rowDataSet.getShort(cellIndex);
            break;
        case java.sql.Types.INTEGER:
            localDoubleValue = rowDataSet.getInt(cellIndex);
            break;
        case java.sql.Types.BIGINT:
            localDoubleValue = rowDataSet.getLong(cellIndex);
            break;
        case java.sql.Types.FLOAT:
            localDoubleValue = rowDataSet.getFloat(cellIndex);
            break;
        case java.sql.Types.DOUBLE:
            localDoubleValue = rowDataSet.getDouble(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return localDoubleValue;
    }

    /**
     * The primitive branches turn a null cell into null by checking wasNull right after the read,
     * since a primitive getter has no null to return. The DECIMAL branch returns getBigDecimal's
     * result as it is.
     */
    public BigDecimal readBigDecimal(JRelationAccessor ras, int cellIndex,
            int dataPoolType) throws DSException {
        BigDecimal rt;

        switch (dataPoolType) {
        case java.sql.Types.TINYINT:
            byte localByteValue = ras.getByte(cellIndex);
            // BigDecimal.valueOf on an integer is exact: 7 becomes 7 with scale 0.
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localByteValue);
            break;
        case java.sql.Types.SMALLINT:
            short localShortValue = ras.getShort(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localShortValue);
            break;
        case java.sql.Types.INTEGER:
            int intValue = ras.getInt(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(intValue);
            break;
        case java.sql.Types.BIGINT:
            long localLongValue = ras.getLong(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localLongValue);
            break;
        case java.sql.Types.FLOAT:
            float localFloatValue = ras.getFloat(cellIndex);
            // new BigDecimal on a float widens it to double and keeps the exact binary value, not
            // the printed one. 0.1f becomes 0.100000001490116119384765625, so comparisons against
            // decimal literals see such long scales.
            rt = ras.wasNull() ? null : new BigDecimal(localFloatValue);
            break;
        case java.sql.Types.DOUBLE:
            double localDoubleValue = ras.getDouble(cellIndex);
            // Same exact binary expansion for doubles: 0.1 gives
            // 0.1000000000000000055511151231257827021181583404541015625.
            rt = ras.wasNull() ? null : new BigDecimal(localDoubleValue);
            break;
        // DECIMAL needs no conversion, so its value is returned unchanged.
        case java.sql.Types.DECIMAL:
            rt = ras.getBigDecimal(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from datapool type is "
                            + Types.getDataTypeName(dataPoolType));
        }
        return rt;
    }

    /**
     * ITuple twin of the accessor overload, with the same null and precision rules.
     */
    public BigDecimal readBigDecimal(ITuple ras, int cellIndex, int dataPoolType)
            throws DSException {
        BigDecimal rt;

        switch (dataPoolType) {
        case java.sql.Types.TINYINT:
            byte localByteValue = ras.getByte(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localByteValue);
            break;
        case java.sql.Types.SMALLINT:
            short localShortValue = ras.getShort(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localShortValue);
            break;
        case java.sql.Types.INTEGER:
            int intValue = ras.getInt(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(intValue);
            break;
        case java.sql.Types.BIGINT:
            long localLongValue = ras.getLong(cellIndex);
            rt = ras.wasNull() ? null : BigDecimal.valueOf(localLongValue);
            break;
        case java.sql.Types.FLOAT:
            float localFloatValue = ras.getFloat(cellIndex);
            rt = ras.wasNull() ? null : new BigDecimal(localFloatValue);
            break;
        case java.sql.Types.DOUBLE:
            double localDoubleValue = ras.getDouble(cellIndex);
            rt = ras.wasNull() ? null : new BigDecimal(localDoubleValue);
            break;
        case java.sql.Types.DECIMAL:
            rt = ras.getBigDecimal(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read double value from datapool type is "
                            + Types.getDataTypeName(dataPoolType));
        }
        return rt;
    }

    /**
     * Reads the non-numeric types as Comparable values. BIT becomes JBoolean.TRUE or
     * JBoolean.FALSE, and date, time, timestamp and string values come back as their getters
     * return them. Numeric types are not handled here and throw.
     */
    public Comparable readComparable(JRelationAccessor rowDataSet,
            int cellIndex, int datePoolType) throws DSException {
        Comparable value;
        switch (datePoolType) {
        case java.sql.Types.BIT:
            boolean val = rowDataSet.getBoolean(cellIndex);
            // getBoolean yields a primitive, so a null cell shows only through wasNull, which is
            // checked before the value is used.
            if (rowDataSet.wasNull()) {
                value = null;
            } else {
                value = val ? JBoolean.TRUE : JBoolean.FALSE;
            }
            break;
        case java.sql.Types.DATE:
            value = rowDataSet.getDate(cellIndex);
            break;
        case java.sql.Types.TIME:
            value = rowDataSet.getTime(cellIndex);
            break;
        case java.sql.Types.TIMESTAMP:
            value = rowDataSet.getTimestamp(cellIndex);
            break;
        case java.sql.Types.VARCHAR:
            value = rowDataSet.getString(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read Comparable value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return value;
    }

    /**
     * ITuple twin of the accessor overload; on this interface the timestamp getter is named
     * getTimeStamp.
     */
    public Comparable readComparable(ITuple rowDataSet, int cellIndex,
            int datePoolType) throws DSException {
        Comparable value;
        switch (datePoolType) {
        case java.sql.Types.BIT:
            boolean val = rowDataSet.getBoolean(cellIndex);
            if (rowDataSet.wasNull()) {
                value = null;
            } else {
                value = val ? JBoolean.TRUE : JBoolean.FALSE;
            }
            break;
        case java.sql.Types.DATE:
            value = rowDataSet.getDate(cellIndex);
            break;
        case java.sql.Types.TIME:
            value = rowDataSet.getTime(cellIndex);
            break;
        case java.sql.Types.TIMESTAMP:
            value = rowDataSet.getTimeStamp(cellIndex);
            break;
        case java.sql.Types.VARCHAR:
            value = rowDataSet.getString(cellIndex);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot read Comparable value from rowDataSet type is "
                            + Types.getDataTypeName(datePoolType));
        }
        return value;
    }

    /**
     * Reads any cell as an Object chosen by type. Primitives are boxed, with wasNull turning a
     * null cell into null, and DECIMAL, VARCHAR, DATE, TIME and TIMESTAMP come straight from their
     * getters. Unlike the other readers, it throws no UnsupportedOperationException for an unknown
     * type code and falls back to getObject instead.
     */
    public Object readObject(JRelationAccessor ras, int cellIndex, int type)
            throws DSException {
        Object rt;

        switch (type) {
        case java.sql.Types.BIT:
            boolean val = ras.getBoolean(cellIndex);
            if (ras.wasNull()) {
                rt = null;
            } else {
                rt = val ? JBoolean.TRUE : JBoolean.FALSE;
            }
            break;
        case java.sql.Types.TINYINT:
            byte localByteValue = ras.getByte(cellIndex);
            // wasNull is consulted right after the getter, before any other read, because a
            // primitive byte has no null value of its own.
            rt = ras.wasNull() ? null : new Byte(localByteValue);
            break;
        case java.sql.Types.SMALLINT:
            short localShortValue = ras.getShort(cellIndex);
            rt = ras.wasNull() ? null : new Short(localShortValue);
            break;
        case java.sql.Types.INTEGER:
            int intValue = ras.getInt(cellIndex);
            rt = ras.wasNull() ? null : new Integer(intValue);
            break;
        case java.sql.Types.BIGINT:
            long localLongValue = ras.getLong(cellIndex);
            rt = ras.wasNull() ? null : new Long(localLongValue);
            break;
        case java.sql.Types.FLOAT:
            float localFloatValue = ras.getFloat(cellIndex);
            rt = ras.wasNull() ? null : new Float(localFloatValue);
            break;
        case java.sql.Types.DOUBLE:
            double localDoubleValue = ras.getDouble(cellIndex);
            rt = ras.wasNull() ? null : new Double(localDoubleValue);
            break;
        case java.sql.Types.DECIMAL:
            rt = ras.getBigDecimal(cellIndex);
            break;
        case java.sql.Types.VARCHAR:
            rt = ras.getString(cellIndex);
            break;
        case java.sql.Types.DATE:
            rt = ras.getDate(cellIndex);
            break;
        case java.sql.Types.TIME:
            rt = ras.getTime(cellIndex);
            break;
        case java.sql.Types.TIMESTAMP:
            rt = ras.getTimestamp(cellIndex);
            break;
        default:
            // Any other type code, including an unrecognised one, is returned as getObject gives
            // it.
            rt = ras.getObject(cellIndex);
        }
        return rt;
    }

    /**
     * ITuple twin of the accessor overload, with the same boxing and fallback.
     */
    public Object readObject(ITuple ras, int cellIndex, int type)
            throws DSException {
        Object rt;

        switch (type) {
        case java.sql.Types.BIT:
            boolean val = ras.getBoolean(cellIndex);
            if (ras.wasNull()) {
                rt = null;
            } else {
                rt = val ? JBoolean.TRUE : JBoolean.FALSE;
            }
            break;
        case java.sql.Types.TINYINT:
            byte localByteValue = ras.getByte(cellIndex);
            rt = ras.wasNull() ? null : new Byte(localByteValue);
            break;
        case java.sql.Types.SMALLINT:
            short localShortValue = ras.getShort(cellIndex);
            rt = ras.wasNull() ? null : new Short(localShortValue);
            break;
        case java.sql.Types.INTEGER:
            int intValue = ras.getInt(cellIndex);
            rt = ras.wasNull() ? null : new Integer(intValue);
            break;
        case java.sql.Types.BIGINT:
            long localLongValue = ras.getLong(cellIndex);
            rt = ras.wasNull() ? null : new Long(localLongValue);
            break;
        case java.sql.Types.FLOAT:
            float localFloatValue = ras.getFloat(cellIndex);
            rt = ras.wasNull() ? null : new Float(localFloatValue);
            break;
        case java.sql.Types.DOUBLE:
            double localDoubleValue = ras.getDouble(cellIndex);
            rt = ras.wasNull() ? null : new Double(localDoubleValue);
            break;
        case java.sql.Types.DECIMAL:
            rt = ras.getBigDecimal(cellIndex);
            break;
        case java.sql.Types.VARCHAR:
            rt = ras.getString(cellIndex);
            break;
        case java.sql.Types.DATE:
            rt = ras.getDate(cellIndex);
            break;
        case java.sql.Types.TIME:
            rt = ras.getTime(cellIndex);
            break;
        case java.sql.Types.TIMESTAMP:
            rt = ras.getTimeStamp(cellIndex);
            break;
        default:
            rt = ras.getObject(cellIndex);
        }
        return rt;
    }

}
