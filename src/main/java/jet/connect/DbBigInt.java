/*
 * Wraps one nullable SQL BIGINT value as a long plus the inherited bNull flag, filled from a JDBC
 * ResultSet, a JRHierarchicalDataset, another DbValue or a string. The long constructor, set(long)
 * and setValue(String) clear bNull, the JDBC setters take it from wasNull(), and the DbValue
 * setters copy it from the source. equals and compareTo cast their argument to DbBigInt, and
 * compareTo orders NULL before any number.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBigInt extends DbNumber
{
	public long value;

	public DbBigInt()
	{}

	public DbBigInt(long value)
	{
		this.value = value;
		bNull = false;
	}

	public DbBigInt(DbColDesc desc)
	{
		super(desc);
	}

	public long get()
	{
		return value;
	}

	public void set(long value)
	{
		this.value = value;
		bNull = false;
	}

	public void set(ResultSet rs, int col) throws SQLException
	{
		value = rs.getLong(col);
		bNull = rs.wasNull();
	}

	public void set(JRHierarchicalDataset rs, int col) throws SQLException
	{
		value = rs.getLong(col);
		bNull = rs.wasNull();
	}

	public String toString()
	{
		if(bNull)
			return "NULL";
		return String.valueOf(value);
	}

	public Object clone()
	{
		DbBigInt ret = new DbBigInt(desc);
		ret.bNull = bNull;
		ret.value = value;
		return ret;
	}

	public boolean equals(DbValue dbval)
	{
		DbBigInt dbbi = (DbBigInt)dbval;
		if(dbbi.bNull != bNull)
			return false;
		if(bNull)
			return true;
		return (value == dbbi.value);
	}

	public int compareTo(DbValue dbval)
	{
		// Returns only -1, 0 or 1; e.g. 5 against 9 gives -1, and NULL against 9 gives -1.
		DbBigInt dbbi = (DbBigInt)dbval;
		if(dbbi.bNull)
		{
			if(bNull)
				return 0;
			else
				return 1;
		}
		if(bNull)
		{
			if(dbbi.bNull)
				return 0;
			else
				return -1;
		}
		if(value == dbbi.value)
			return 0;
		if(value < dbbi.value)
			return -1;
		return 1;
	}

	/**
	 * The narrowing getters cast without range checks, so a value of 300 gives byteValue 44 and
	 * shortValue 300.
	 */
	public byte byteValue()
	{
		return (byte)value;
	}

	public short shortValue()
	{
		return (short)value;
	}

	public int intValue()
	{
		return (int)value;
	}

	public long longValue()
	{
		return value;
	}

	public float floatValue()
	{
		return (float)value;
	}

	public double doubleValue()
	{
		return (double)value;
	}

	public void set(DbValue value)
	{
		bNull = value.bNull;
		if(bNull)
			return;

		// A non-null source that is not a DbNumber clears bNull but leaves the stored long
		// unchanged.
		if(value instanceof DbNumber)
			this.value = ((DbNumber) value).longValue();
	}

	public void setValue(DbNumber value)
	{
		if(value instanceof DbBigInt)
			set(value);
		else
		{
			bNull = value.bNull;
			if(bNull)
				return;
			this.value = value.longValue();
		}
	}

	public void setValue(String s)
	{
		value = Long.parseLong(s);
		bNull = false;
	}
}
