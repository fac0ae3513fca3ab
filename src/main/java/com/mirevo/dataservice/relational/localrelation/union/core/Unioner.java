/*
 * Base for union strategies: getInstance picks a subclass from the distinct type. Subclasses add
 * rows through appendTuple, which asks the destination pool for a record, fills it column by
 * column from the source tuple according to each column's SQL type, and appends it. The null
 * strategy is a static field, so each getInstance call overwrites the value seen by every
 * instance. Engine errors are rethrown as LocalUnionExcepion with the DSLR019 code.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.exceptions.InternalException;
import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.localrelation.util.TupleBlockCache;
import com.mirevo.dataservice.relational.localrelation.util.TupleComparator;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Comparator;

import jet.dataengine.api.DSException;

/**
 * @description 一种联合实现方法的接口
 */
public abstract class Unioner {

	protected static int nullStrategy = -1;
	protected static final String errID = "DSLR019";

	/**
	 * Per-instance cache of tuples that the distinct strategy checks and fills during one doUnion
	 * call.
	 */
	protected TupleBlockCache firstCacher = new TupleBlockCache();
	/**
	 * Tuple comparator used by the distinct strategy, where a result of 0 means two rows count as
	 * equal.
	 */
	protected Comparator comparator = new TupleComparator();

	public abstract void doUnion(RelationPool result, IRelationData otherData)
		throws LocalUnionExcepion;

	/**
	 * Only type 1 yields the distinct-item strategy. Any other value, such as 0 or the
	 * Integer.MIN_VALUE the engine uses when it has no union information, yields union all. The
	 * null strategy is stored before the switch, whichever branch runs.
	 */
	public static Unioner getInstance(int type, int nullStrategyTemp)
		throws LocalUnionExcepion {
		nullStrategy = nullStrategyTemp;

		switch (type) {
			case 1:
				return new DistinctItemUnioner();
			default:
				return new UndistinctUnioner();
		}
	}

	protected void appendTuple(RelationPool destDataPool, ITuple sourceTuple)
		throws LocalUnionExcepion {
    	try {
    		// The record comes from the destination pool, and its values are put in source column
    		// order, so source and destination columns must line up one to one.
    		Record record = destDataPool.createRecord();
    		copyColumns(record, sourceTuple);
    		destDataPool.appendRecord(record);
        } catch (DSException e) {
            throw new LocalUnionExcepion(errID,
            		e.getDetailMsg(), e.getMessageStack());
        }
	}

	/**
	 * @Description: 按列类型把源元组的每一列复制到目标记录中
	 * @param currentRecord
	 * @param sourceTuple
	 * @throws DSException
	 */
	private void copyColumns(Record currentRecord, ITuple sourceTuple)
		throws DSException {

		JRelationMetaData metaData = sourceTuple.getMetaData();
		// Types are read once up front. Metadata columns are 1-based, so column 1's type lands in
		// type[0], and the getters below use i+1 for the same reason.
		int[] type = new int[metaData.getColumnCount()];
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			type[i] = metaData.getColumnType(i + 1);
		}

		boolean b;
		byte B;
		short s;
		int I;
		long l;
		float f;
		double D;
		String str;
		BigDecimal bigdecimal;
		Date date;
		Time time;
		Timestamp timestamp;
		Blob blob;
		Clob clob;
		IRelationData binaryData;
		byte[] data;
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			switch (type[i]) {
			// Each branch reads the value, then asks wasNull, which reports on the value just
			// read, and writes a typed null in place of the read value.
			case Types.VARCHAR:
				str = sourceTuple.getString(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.VARCHAR);
				} else {
					currentRecord.putString(str);
				}
				break;
			case Types.BIT:
				b = sourceTuple.getBoolean(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.BIT);
				} else {
					currentRecord.putBoolean(b);
				}
				break;
			case Types.BINARY:
				data = sourceTuple.getBytes(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.BINARY);
				} else {
					currentRecord.putBytes(data);
				}
				break;
			case Types.BIGINT:
				l = sourceTuple.getLong(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.BIGINT);
				} else {
					currentRecord.putLong(l);
				}
				break;
			case Types.TINYINT:
				B = sourceTuple.getByte(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.TINYINT);
				} else {
					currentRecord.putByte(B);
				}
				break;
			case Types.SMALLINT:
				s = sourceTuple.getShort(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.SMALLINT);
				} else {
					currentRecord.putShort(s);
				}
				break;
			case Types.INTEGER:
				I = sourceTuple.getInt(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.INTEGER);
				} else {
					currentRecord.putInt(I);
				}
				break;
			case Types.FLOAT:
				f = sourceTuple.getFloat(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.FLOAT);
				} else {
					currentRecord.putFloat(f);
				}
				break;
			case Types.DOUBLE:
				D = sourceTuple.getDouble(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.DOUBLE);
				} else {
					currentRecord.putDouble(D);
				}
				break;
			case Types.DECIMAL:
				bigdecimal = sourceTuple.getBigDecimal(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.DECIMAL);
				} else {
					currentRecord.putBigDecimal(bigdecimal);
				}
				break;
			case Types.DATE:
				date = sourceTuple.getDate(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.DATE);
				} else {
					currentRecord.putDate(date);
				}
				break;
			case Types.TIME:
				time = sourceTuple.getTime(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.TIME);
				} else {
					currentRecord.putTime(time);
				}
				break;
			case Types.TIMESTAMP:
				timestamp = sourceTuple.getTimeStamp(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.TIMESTAMP);
				} else {
					currentRecord.putTimeStamp(timestamp);
				}
				break;
			case Types.BLOB:
				blob = sourceTuple.getBlob(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.BLOB);
				} else {
					currentRecord.putBlob(blob);
				}
				break;
			case Types.CLOB:
				clob = sourceTuple.getClob(i+1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Types.CLOB);
				} else {
					currentRecord.putClob(clob);
				}
				break;
			case Integer.MAX_VALUE:
				// 嵌套的关系数据列
				binaryData = sourceTuple.getRelationData(i + 1);
				if (sourceTuple.wasNull()) {
					currentRecord.putNull(Integer.MAX_VALUE);
				} else {
					currentRecord.pubRelationData((ARelationData) binaryData);
				}
				// The nested relation read from the source is closed once its value has been put
				// into the record, whenever the getter returned an object, even if wasNull was
				// set.
				if (binaryData != null) {
					((ARelationData) binaryData).close();
				}
				break;
			// Any column type without a branch, for example Types.CHAR or Types.NUMERIC, stops the
			// copy with an InternalException before the record is appended.
			default:
				throw new InternalException("DSLR019",
						"not support such data type", null);
			}

		}

	}
}
