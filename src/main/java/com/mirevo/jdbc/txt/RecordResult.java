/*
 * Holds one parsed row of a text file and converts its fields to Java types on demand. The values
 * from the reader are strings or nulls. Each typed getter first casts the stored value to its
 * target wrapper. When that fails because the field is still a String, it parses the string,
 * writes the parsed object back into the array and returns it, so a repeated call returns from the
 * cast. Indexes are 1-based. Dates are parsed with the format held by the owning TableResult.
 */
package com.mirevo.jdbc.txt;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.ParseException;

////////////////////////////////////////////////////////////////////////
//
// This class implements a record of text files.
// It is created by TextReader and refers to its TableResult.
//
////////////////////////////////////////////////////////////////////////
public class RecordResult {

	/**
	 * Index 0 holds column 1. Getters replace a string entry with its parsed object in place, so
	 * the array's element types change as columns are read.
	 */
	Object[] values;
	/**
	 * Only getDate uses this, for the table's shared date format.
	 */
	TableResult tableResult;

//--------------------------------------------------------------------
// <p>RecordResult constructor.
//--------------------------------------------------------------------
	public RecordResult(Object[] values, TableResult tableResult) {
		this.values = values;
		this.tableResult = tableResult;
	}


//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public String getString(int index) {
		// A column index of 0, or one past the field count, throws ArrayIndexOutOfBoundsException.
		// If another getter has already stored a wrapper here, for example getInt storing an
		// Integer, this cast throws ClassCastException.
		return (String)values[index - 1];
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public boolean getBoolean(int index) {
		try {
			// On the first call a stored String fails the cast and a null fails the unboxing, so
			// both cases reach the catch.
			return ((Boolean)values[index - 1]).booleanValue();
		} catch (Exception ex) {
			// Boolean(String) gives true only for "true" in any letter case. Any other text, and a
			// null field, give false, and the result is stored.
			values[index - 1] = new Boolean((String)values[index - 1]);
			return ((Boolean)values[index - 1]).booleanValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public byte getByte(int index) {
		try {
			return ((Byte)values[index - 1]).byteValue();
		} catch (Exception ex) {
			// Nothing is stored for a null field, so it stays null for later getters.
			if (values[index - 1] == null) {
				return 0;
			}
			// Values outside -128..127, such as "200", or non-numeric text throw
			// NumberFormatException to the caller, and the string stays in place.
			values[index - 1] = new Byte((String)values[index - 1]);
			return ((Byte)values[index - 1]).byteValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public short getShort(int index) {
		try {
			return ((Short)values[index - 1]).shortValue();
		} catch (Exception ex) {
			if (values[index - 1] == null) {
				return 0;
			}
			// The parsed value must fit -32768..32767, otherwise NumberFormatException propagates.
			values[index - 1] = new Short((String)values[index - 1]);
			return ((Short)values[index - 1]).shortValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public int getInt(int index) {
		try {
			return ((Integer)values[index - 1]).intValue();
		} catch (Exception ex) {
			// A null field reaches here too and is read as zero, as JDBC reads SQL NULL.
			if (values[index - 1] == null) {
				return 0;
			}
			// For example "42" is stored as Integer 42, and the next getInt call returns from the
			// cast in the try block.
			values[index - 1] = new Integer((String)values[index - 1]);
			return ((Integer)values[index - 1]).intValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public long getLong(int index) {
		try {
			return ((Long)values[index - 1]).longValue();
		} catch (Exception ex) {
			if (values[index - 1] == null) {
				return 0;
			}
			values[index - 1] = new Long((String)values[index - 1]);
			return ((Long)values[index - 1]).longValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public float getFloat(int index) {
		try {
			return ((Float)values[index - 1]).floatValue();
		} catch (Exception ex) {
			if (values[index - 1] == null) {
				return 0;
			}
			// Float(String) accepts decimal and exponent forms, for example "1.5e3" gives 1500.0.
			values[index - 1] = new Float((String)values[index - 1]);
			return ((Float)values[index - 1]).floatValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public double getDouble(int index) {
		try {
			return ((Double)values[index - 1]).doubleValue();
		} catch (Exception ex) {
			if (values[index - 1] == null) {
				return 0;
			}
			values[index - 1] = new Double((String)values[index - 1]);
			return ((Double)values[index - 1]).doubleValue();
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public BigDecimal getBigDecimal(int index, int scale) {
		try {
			// A null field returns null here, since casting null succeeds. A BigDecimal stored by
			// an earlier call keeps the scale from that first call, and later scale arguments are
			// not applied.
			return ((BigDecimal)values[index - 1]);
		} catch (Exception ex) {
			// Non-numeric text throws NumberFormatException out of the method.
			BigDecimal val = new BigDecimal((String)values[index - 1]);
			// Digits beyond the scale are rounded half-even, as ObjectResultSet does, e.g. "1.25"
			// at scale 1 gives 1.2.
			val = val.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
			values[index - 1] = val;
			return val;
		}
	}

//--------------------------------------------------------------------
// <p>RecordResult getXXX method.
//--------------------------------------------------------------------
	public java.sql.Date getDate(int index) throws ParseException {
		try {
			// A null field returns null without parsing.
			return ((java.sql.Date)values[index - 1]);
		} catch (Exception ex) {
			// The format belongs to the TableResult and is shared by every record of that table.
			// Text that does not match its pattern throws ParseException to the caller.
			java.util.Date val = tableResult.dateFormat.parse((String)values[index - 1]);
			java.sql.Date val2 = new java.sql.Date(val.getTime());
			values[index - 1] = val2;
			return val2;
		}
	}

}
