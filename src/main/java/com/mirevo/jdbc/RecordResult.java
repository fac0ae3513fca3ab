/*
 * Reads one field of the current row from data stored column by column: each entry of the
 * iterator's items array is a whole column held as a typed array, and the row is the iterator's
 * index. A getter fetches the column through getItem, casts it to the array type matching the
 * getter, and returns the element at iterator.index, or a shared default when the column is null.
 * The row moves only when SQLIterator.next is called, so getters must follow at least one next
 * call, since index starts at -1.
 */
package com.mirevo.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RecordResult {

	/**
	 * Returned when a column array is null; these are public, mutable and shared, and the object
	 * defaults are handed out as the same instances on every call.
	 */
	public static boolean defaultBoolean = false;
	public static byte	  defaultByte 	 = 0;
	public static short   defaultShort   = 0;
	public static int	  defaultInt 	 = 0;
	public static long 	  defaultLong 	 = 0;
	public static float   defaultFloat   = 0;
	public static double  defaultDouble  = 0;

	public static java.math.BigDecimal		defaultBigDecimal = new java.math.BigDecimal(0.0);

	public static Date		defaultDate 	= new Date(0);
	public static Time		defaultTime 	= new Time(0);
	public static Timestamp	defaultTimestamp = new Timestamp(0);

	public static String  defaultString  = "";

	SQLIterator iterator;

	RecordResult(SQLIterator iterator) {
		this.iterator = iterator;
	}

	private Object getValue(int index) {
		return iterator.getItem(index);
	}

	public boolean getBoolean (int index) {

		Object value = getValue(index);

		// A column stored as any other array type makes this cast throw ClassCastException; the
		// same holds for every typed getter below.
		if (value != null)
		return ((boolean[])value)[iterator.index]; else return defaultBoolean;
	}

  public byte getByte (int index) {

		Object value = getValue(index);
		if (value != null)
			return ((byte[])value)[iterator.index]; else return defaultByte;
	}

	public short getShort (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((short[])value)[iterator.index]; else return defaultShort;
	}

	public int getInt (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((int[])value)[iterator.index]; else return defaultInt;
	}

	public long getLong (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((long[])value)[iterator.index]; else return defaultLong;
	}

	public float getFloat (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((float[])value)[iterator.index]; else return defaultFloat;
	}

	public double getDouble (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((double[])value)[iterator.index]; else return defaultDouble;
	}

	public java.math.BigDecimal getBigDecimal (int index) {
	  Object value = getValue(index);

		if (value != null)
			return ((java.math.BigDecimal[])value)[iterator.index]; else return defaultBigDecimal;

	}

	public Date getDate (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((Date[])value)[iterator.index]; else return defaultDate;
	}

	public Time getTime (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((Time[])value)[iterator.index]; else return defaultTime;
	}

	public Timestamp getTimestamp (int index) {

		Object value = getValue(index);

		if (value != null)
			return ((Timestamp[])value)[iterator.index]; else return defaultTimestamp;
	}

	public String getString(int index) {
	  Object value = getValue(index);

		// Only this getter checks the column length, so a String column shorter than the current
		// row yields defaultString instead of an exception.
		if (value != null && ((String[])value).length > iterator.index)
			return ((String[])value)[iterator.index]; else return defaultString;
	}

}
