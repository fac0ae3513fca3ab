/*
 * Row data set for RDB connections whose methods return fixed values regardless of arguments or
 * earlier calls: next never advances, positioning calls do nothing, and every column getter
 * returns null, 0 or false. A caller looping while next returns true therefore sees zero rows, and
 * code reading metadata from it must handle null.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.datasource.AConneactionRowDataSet;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

/**
 * RowDataSet implementation for RDBConnetion.
 */
public class RDBRowDataSet extends AConneactionRowDataSet {

	public int findColumn(String column) throws DSException{
		// Returns 0 for every column name, including one the set does not contain.
		return 0;
	}
	public boolean next() throws DSException{
		// Always false, so no row is ever current and the getters below read no data.
		return false;
	}
	public void  close() throws DSException{
	}
	/*
	 * Methods for scrollable operation
	 */
	public void beforeFirst() throws DSException{
	}
	/**
	 * Returns false like next, so a set moved by beforeFirst and then first still has no current
	 * row.
	 */
	public boolean  first() throws DSException {
		return false;
	}
	/**
	 * Ignores the requested row; getPosition keeps returning 0 afterwards.
	 */
	public void setPosition(long row) throws DSException{
	}
	public long getPosition() throws DSException{
		return 0;
	}
	/**
	 * Object-typed getters return null and primitive ones 0 or false, in both the index and the
	 * name form, without checking the index or name.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws DSException{
		return null;
	}
	public BigDecimal getBigDecimal(String columnName) throws DSException{
		return null;
	}
	public BigInteger getBigInteger(int columnIndex) throws DSException{
		return null;
	}
	public BigInteger getBigInteger(String columnName) throws DSException{
		return null;
	}
	public Blob getBlob(int columnId) throws DSException{
		return null;
	}
	public Blob getBlob(String columnName) throws DSException{
		return null;
	}
	public boolean getBoolean(int columnIndex) throws DSException{
		return false;
	}

	public boolean getBoolean(String columnName) throws DSException{
		return false;
	}
	public byte getByte(int columnIndex) throws DSException{
		return 0;
	}
	public byte getByte(String columnName) throws DSException{
		return 0;
	}
	public byte[] getBytes(int columnIndex) throws DSException{
		return null;
	}
	public byte[] getBytes(String columnName) throws DSException{
		return null;
	}
	public Clob getClob(int columnId) throws DSException{
		return null;
	}
	public Clob getClob(String columnName) throws DSException{
		return null;
	}
	public Date getDate(int columnIndex) throws DSException{
		return null;
	}
	public Date getDate(String columnName) throws DSException{
		return null;
	}
	public JRowDataMetaData getMetaData() throws DSException{
		// Null, as is getInnerMetaData, so callers cannot learn column counts or types from this
		// set.
		return null;
	}
	public double getDouble(int columnIndex) throws DSException{
		return 0;
	}

	public double getDouble(String columnName) throws DSException{
		return 0;
	}
	public float getFloat(int columnIndex) throws DSException{
		return 0;
	}
	public float getFloat(String columnName) throws DSException{
		return 0;
	}
	public int getInt(int columnIndex) throws DSException{
		return 0;
	}
	public int getInt(String columnName) throws DSException{
		return 0;
	}
	public long getLong(int columnIndex) throws DSException{
		return 0;
	}
	public long getLong(String columnName) throws DSException{
		return 0;
	}
	public Object getObject(int columnIndex) throws DSException{
		return null;
	}
	public Object getObject(String columnName) throws DSException{
		return null;
	}
	public short getShort(int columnIndex) throws DSException{
		return 0;
	}
	public short getShort(String columnName) throws DSException{
		return 0;
	}
	public String getString(int columnIndex) throws DSException{
		return null;
	}
	public String getString(String columnName) throws DSException{
		return null;
	}
	public Time getTime(int columnIndex) throws DSException{
		return null;
	}
	public Time getTime(String columnName) throws DSException{
		return null;
	}
	public Timestamp getTimestamp(int columnIndex) throws DSException{
		return null;
	}
	public Timestamp getTimestamp(String columnName) throws DSException{
		return null;
	}
	public boolean wasNull() throws DSException {
		// Always false, whichever getter ran before.
		return false;
	}

	public ARowDataMetaData getInnerMetaData() throws DSException {
		return null;
	}
	public int getType() throws DSException{
		// Returns the fixed type code 514 for every instance.
		return 514;
	}
}
