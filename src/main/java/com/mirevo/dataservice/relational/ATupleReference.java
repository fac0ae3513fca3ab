/*
 * An abstract tuple that answers every column read, metadata lookup, null test and close by
 * passing the call straight to another ITuple kept in the protected field tuple. It adds no logic
 * of its own, so a subclass decides which tuple is wrapped and can swap it to point this reference
 * at other data. Until a subclass assigns tuple, every method fails with NullPointerException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public abstract class ATupleReference extends ATuple {
	/**
	 * The one tuple every method delegates to; nothing in this class assigns it, so setting it is
	 * left to subclasses, and any other holder of the same object shares its state.
	 */
	protected ITuple tuple;

	public JRelationMetaData getMetaData() throws DSException {
		return tuple.getMetaData();
	}

	public int dataType(int columnNumber) throws DSException {
		return tuple.dataType(columnNumber);
	}

	public BigDecimal getBigDecimal(int columnNumber) throws DSException {
		return tuple.getBigDecimal(columnNumber);
	}

	public Blob getBlob(int columnNumber) throws DSException {
		return tuple.getBlob(columnNumber);
	}

	public boolean getBoolean(int columnNumber) throws DSException {
		return tuple.getBoolean(columnNumber);
	}

	public byte getByte(int columnNumber) throws DSException {
		return tuple.getByte(columnNumber);
	}

	public byte[] getBytes(int columnNumber) throws DSException {
		return tuple.getBytes(columnNumber);
	}

	public Clob getClob(int columnNumber) throws DSException {
		return tuple.getClob(columnNumber);
	}

	public Date getDate(int columnNumber) throws DSException {
		return tuple.getDate(columnNumber);
	}

	public double getDouble(int columnNumber) throws DSException {
		return tuple.getDouble(columnNumber);
	}

	public float getFloat(int columnNumber) throws DSException {
		return tuple.getFloat(columnNumber);
	}

	public int getInt(int columnNumber) throws DSException {
		return tuple.getInt(columnNumber);
	}

	public long getLong(int columnNumber) throws DSException {
		return tuple.getLong(columnNumber);
	}

	public Object getObject(int columnNumber) throws DSException {
		return tuple.getObject(columnNumber);
	}

	public short getShort(int columnNumber) throws DSException {
		return tuple.getShort(columnNumber);
	}

	public String getString(int columnNumber) throws DSException {
		return tuple.getString(columnNumber);
	}

	public Time getTime(int columnNumber) throws DSException {
		return tuple.getTime(columnNumber);
	}

	public Timestamp getTimeStamp(int columnNumber) throws DSException {
		return tuple.getTimeStamp(columnNumber);
	}

	public boolean isNull(int columnNumber) throws DSException {
		return tuple.isNull(columnNumber);
	}

	/**
	 * Reports on the last get call made on the wrapped tuple, which is the read made through this
	 * reference only if nothing else read from that tuple in between.
	 */
	public boolean wasNull() throws DSException {
		return tuple.wasNull();
	}


	/**
	 * The parameter name is spelled as it is; it is the column number, passed on unchanged.
	 */
	public IRelationData getRelationData(int columnNubmer) throws DSException {
		return tuple.getRelationData(columnNubmer);
	}

	/**
	 * Closes the wrapped tuple itself, not just this reference, and the field is not cleared, so
	 * later calls still reach the same tuple object.
	 */
	public void close() throws DSException {
		tuple.close();
	}

	public Array getArray(int columnNumber) throws DSException {
		return tuple.getArray(columnNumber);
	}

}
