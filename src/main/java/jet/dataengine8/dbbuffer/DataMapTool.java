/*
 * Converts one column value between the connect layer's typed DbValue objects and the record
 * storage of the data service. dbValue2PooledRecord writes a value into a PooledRecord through its
 * typed put methods. pooledRecord2DbValue reads column columnIndex of an ITuple into a DbValue
 * that is already of the matching subtype. Both dispatch on a java.sql.Types code and take the
 * array path whenever the value's descriptor marks it as an array. Date, time and timestamp arrays
 * travel as long arrays from getTime() on the DbValue side, with a separate nanos array for
 * timestamps, and as wrapper objects on the record side.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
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
import jet.dataengine.api.DSException;

/**
 * 数据交换工具
 * <p>Title: DataMapTool</p>
 */
public class DataMapTool {
    /**
     * 把指定的DbValue中的数据转移到PooledRecord中
     */
    public static void dbValue2PooledRecord(int inputType, PooledRecord pooledRecord, DbValue dbValue)
        throws DSException {
        // An array value is wrapped whole into one array column, and its element handling follows
        // the array descriptor's own sqlType, not inputType.
        if (dbValue.desc.isArray()) {
            DbArray inputArray = (DbArray) dbValue;
            Object dstValue = inputArray.getValue();
            // Only DATE, TIME and TIMESTAMP arrays are converted to the Mirevo wrapper types;
            // any other element type is stored as the raw array unchanged.
            switch (inputArray.desc.sqlType) {
                case Types.DATE:
                    // Elements may arrive as java.sql.Date objects or as raw long values, and both
                    // forms become MirevoDate instances built from a long: a Date through its
                    // getTime(), a long as it stands.
                    if (dstValue instanceof Date[]) {
                        Date[] srcInput = (Date[]) dstValue;
                        MirevoDate[] oQueryArray = new MirevoDate[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoDate(srcInput[i].getTime());
                        }
                        dstValue = oQueryArray;
                    } else if (dstValue instanceof long[]) {
                        long[] srcInput = (long[]) dstValue;
                        MirevoDate[] oQueryArray = new MirevoDate[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoDate(srcInput[i]);
                        }
                        dstValue = oQueryArray;
                    } else {
                        // Any other container type trips the assertion when assertions are
                        // enabled; otherwise a null array value is stored.
                        assert false : "a Date DbArray's object instanceof " + dstValue.getClass().getName();
                        dstValue = null;
                    }
                    break;
                case Types.TIME:
                    if (dstValue instanceof Time[]) {
                        Time[] srcInput = (Time[]) dstValue;
                        MirevoTime[] oQueryArray = new MirevoTime[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoTime(srcInput[i].getTime());
                        }
                        dstValue = oQueryArray;
                    } else if (dstValue instanceof long[]) {
                        long[] srcInput = (long[]) dstValue;
                        MirevoTime[] oQueryArray = new MirevoTime[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoTime(srcInput[i]);
                        }
                        dstValue = oQueryArray;
                    } else {
                        assert false : "a Time DbArray's object instanceof " + dstValue.getClass().getName();
                        dstValue = null;
                    }
                    break;
                case Types.TIMESTAMP:
                    if (dstValue instanceof Timestamp[]) {
                        Timestamp[] srcInput = (Timestamp[]) dstValue;
                        MirevoTimeStamp[] oQueryArray = new MirevoTimeStamp[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoTimeStamp(srcInput[i].getTime());
                            // The Timestamp's nanos field is copied onto the wrapper after
                            // construction, so the fractional second travels with each element.
                            oQueryArray[i].setNanos(srcInput[i].getNanos());
                        }
                        dstValue = oQueryArray;
                    } else if (dstValue instanceof long[]) {
                        long[] srcInput = (long[]) dstValue;
                        // In the long form the nanos sit in a separate array on the DbArray and
                        // are read by index, so that array must be at least as long as the value
                        // array.
                        int[] nameos = inputArray.getNanos();
                        MirevoTimeStamp[] oQueryArray = new MirevoTimeStamp[srcInput.length];
                        for (int i = 0; i < oQueryArray.length; i++) {
                            oQueryArray[i] = new MirevoTimeStamp(srcInput[i]);
                            oQueryArray[i].setNanos(nameos[i]);
                        }
                        dstValue = oQueryArray;
                    } else {
                        assert false : "a TimeStamp DbArray's object instanceof " + dstValue.getClass().getName();
                        dstValue = null;
                    }
                    break;
            }
            // The descriptor's sqlType becomes the stored array's base type, which
            // pooledRecord2DbValue later passes back to DbArray.set.
            pooledRecord.putArray(new MirevoArrayBaseObject(inputArray.desc.sqlType, dstValue));
        } else {
            // Each branch casts dbValue to the subtype matching inputType; for example,
            // Types.INTEGER needs a DbInteger, and any other subtype throws ClassCastException.
            switch (inputType) {
                case Types.BIT:
                    pooledRecord.putBoolean(((DbBit) dbValue).value);
                    break;
                case Types.TINYINT:
                    pooledRecord.putByte(((DbTinyInt) dbValue).byteValue());
                    break;
                case Types.SMALLINT:
                    pooledRecord.putShort(((DbSmallInt) dbValue).value);
                    break;
                case Types.INTEGER:
                    pooledRecord.putInt(((DbInteger) dbValue).value);
                    break;
                case Types.BIGINT:
                    pooledRecord.putLong(((DbBigInt) dbValue).value);
                    break;
                case Types.FLOAT:
                // FLOAT and REAL share one branch and both store a float taken from a DbReal.
                case Types.REAL:
                    pooledRecord.putFloat(((DbReal) dbValue).value);
                    break;
                case Types.DOUBLE:
                    pooledRecord.putDouble(((DbDouble) dbValue).value);
                    break;
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CHAR:
                    pooledRecord.putString(((DbChar) dbValue).value);
                    break;
                case Types.BINARY:
                case Types.LONGVARBINARY:
                    pooledRecord.putBytes(((DbBinary) dbValue).value);
                    break;
                case Types.TIME:
                    pooledRecord.putTime(((DbTime) dbValue).value);
                    break;
                case Types.TIMESTAMP:
                    pooledRecord.putTimeStamp(((DbTimestamp) dbValue).value,
                                              ((DbTimestamp) dbValue).nanos);
                    break;
                case Types.BLOB:
                    // In this branch only BLOB and CLOB test bNull, and a null value is stored as
                    // a null large object rather than as a wrapper.
                    if (dbValue.bNull) {
                        pooledRecord.putBlob(null);
                    } else {
                        pooledRecord.putBlob(new MirevoBlobBaseBytes(
                            ((DbBinary) dbValue).value));
                    }
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    BigDecimal bd = ((DbDecimal) dbValue).value;
                    pooledRecord.putBigDecimal(bd);
                    break;
                case Types.DATE:
                    pooledRecord.putDate(((DbDate) dbValue).value);
                    break;
                case Types.CLOB:
                    if (dbValue.bNull) {
                        pooledRecord.putClob(null);
                    } else {
                        pooledRecord.putClob(new MirevoClobBaseString(
                            ((DbChar) dbValue).value));
                    }
                    break;
                default:
                    // An unlisted type code writes nothing for this column and trips the assertion
                    // when assertions are enabled.
                    assert false;
            }
        }
    }
    /**
     * 把指定的ITuple中的数据转移到DbValue中
     */
	public static void pooledRecord2DbValue(int inputType, ITuple tinyTuple, int columnIndex, DbValue dbValue) throws DSException {
		// Array columns are decoded by the descriptor's sqlType; when the tuple reports the column
		// as null, the DbValue is left as it was and the method returns.
		if (dbValue.desc.isArray()) {
			Array input = tinyTuple.getArray(columnIndex);
			if (!tinyTuple.wasNull()) {
				Object dstValue = input.getArray();
				switch (dbValue.desc.sqlType) {
					case Types.DATE:
						// The record holds MirevoDate objects, and each one is flattened back to
						// its getTime() long, the same layout dbValue2PooledRecord reads for DATE
						// arrays.
						MirevoDate[] oQueryArray = (MirevoDate[]) dstValue;
						dstValue = new long[oQueryArray.length];
						for (int i = 0; i < oQueryArray.length; i++) {
							((long[]) dstValue)[i] = oQueryArray[i].getTime();
						}
						break;
					case Types.TIME:
						MirevoTime[] oQueryArray1 = (MirevoTime[]) dstValue;
						dstValue = new long[oQueryArray1.length];
						for (int i = 0; i < oQueryArray1.length; i++) {
							((long[]) dstValue)[i] = oQueryArray1[i].getTime();
						}
						break;
					case Types.TIMESTAMP:
						MirevoTimeStamp[] oQueryArray2 = (MirevoTimeStamp[]) dstValue;
						dstValue = new long[oQueryArray2.length];
						// The nanos array is sized from the new long array and filled in the same
						// loop, then given to setNanos, matching the separate-nanos layout read on
						// the way in.
						int[] nses = new int[((long[]) dstValue).length];
						for (int i = 0; i < oQueryArray2.length; i++) {
							((long[]) dstValue)[i] = oQueryArray2[i].getTime();
							nses[i] = oQueryArray2[i].getNanos();
						}
						((DbArray) dbValue).setNanos(nses);
						break;
				}
				((DbArray) dbValue).set(input.getBaseType(), dstValue);
			}
			return;
		} else {
			// Scalars are read through the tuple's typed getters. The numeric, string and binary
			// cases set the value directly, while TIME, TIMESTAMP, BLOB, DECIMAL, DATE and CLOB
			// mark bNull when the getter returns null.
			switch (inputType) {
				case Types.BIT:
					((DbBit) dbValue).set(tinyTuple.getBoolean(columnIndex));
					break;
				case Types.TINYINT:
					((DbTinyInt) dbValue).set(tinyTuple.getByte(columnIndex));
					break;
				case Types.SMALLINT:
					((DbSmallInt) dbValue).set(tinyTuple.getShort(columnIndex));
					break;
				case Types.INTEGER:
					((DbInteger) dbValue).set(tinyTuple.getInt(columnIndex));
					break;
				case Types.BIGINT:
					((DbBigInt) dbValue).set(tinyTuple.getLong(columnIndex));
					break;
				case Types.FLOAT:
					((DbReal) dbValue).set(tinyTuple.getFloat(columnIndex));
					break;
				// REAL repeats the FLOAT branch: both read a float into a DbReal.
				case Types.REAL:
					((DbReal) dbValue).set(tinyTuple.getFloat(columnIndex));
					break;
				case Types.DOUBLE:
					((DbDouble) dbValue).set(tinyTuple.getDouble(columnIndex));
					break;
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.CHAR:
					((DbChar) dbValue).set(tinyTuple.getString(columnIndex));
					break;
				case Types.BINARY:
				case Types.LONGVARBINARY:
					((DbBinary) dbValue).set(tinyTuple.getBytes(columnIndex));
					break;
				case Types.TIME: {
					com.mirevo.api.datatypes.Time jt = tinyTuple.getTime(columnIndex);
					// A null TIME or DATE sets bNull, like TIMESTAMP, BLOB, DECIMAL and CLOB.
					if (jt != null) {
						((DbTime) dbValue).set(jt.getTime());
					} else {
						((DbTime) dbValue).bNull = true;
					}
					break;
				}
				case Types.TIMESTAMP:
					DbTimestamp timestamp = (DbTimestamp) dbValue;
					com.mirevo.api.datatypes.Timestamp jts = tinyTuple.getTimeStamp(columnIndex);
					if (jts == null) {
						timestamp.bNull = true;
					} else {
						// The millisecond part of the nanos is taken off getTime() before setNanos
						// stores the full nanos. For example, getTime() 1500 with nanos 500000000
						// gives set(1000) and nanos 500000000.
						timestamp.set(jts.getTime() - jts.getNanos() / 1000000);
						timestamp.setNanos(jts.getNanos());
					}
					break;
				case Types.BLOB: {
					Blob jb = tinyTuple.getBlob(columnIndex);
					if (jb == null) {
						((DbBinary) dbValue).bNull = true;
					} else {
						((DbBinary) dbValue).set(jb.getBytes(1L, (int) jb.length()));
					}
					break;
				}
				case Types.DECIMAL:
				case Types.NUMERIC:
					BigDecimal value = tinyTuple.getBigDecimal(columnIndex);
					if (value == null) {
						((DbDecimal) dbValue).bNull = true;
					} else {
						((DbDecimal) dbValue).set(value);
					}
					break;
				case Types.DATE: {
					com.mirevo.api.datatypes.Date jd = tinyTuple.getDate(columnIndex);
					if (jd != null) {
						((DbDate) dbValue).set(jd.getTime());
					} else {
						((DbDate) dbValue).bNull = true;
					}
					break;
				}
				case Types.CLOB:
					Clob jc = tinyTuple.getClob(columnIndex);
					if (jc == null) {
						((DbChar) dbValue).bNull = true;
					} else {
						((DbChar) dbValue).set(jc.getSubString(1L, (int) jc.length()));
					}
					break;
				default:
					// An unlisted type code leaves dbValue untouched and trips the assertion when
					// assertions are enabled.
					assert false;
			}
		}
	}
}
