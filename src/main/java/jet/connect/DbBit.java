/*
 * Holds one nullable SQL BIT value as a boolean, filled from JDBC, a JRHierarchicalDataset,
 * another DbBit or a string, and ordered with NULL first and false before true.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBit extends DbValue
{
	public boolean value;

	public DbBit()
	{}

	public DbBit(boolean b)
	{
		value = b;
		bNull = false;
	}

	public DbBit(DbColDesc desc)
	{
		super(desc);
	}

	public boolean get()
	{
		return value;
	}

	public void set(boolean bval)
	{
		value = bval;
		bNull = false;
	}

	public void set(ResultSet rs, int col) throws SQLException
	{
		value = rs.getBoolean(col);
		bNull = rs.wasNull();
	}

	public void set(JRHierarchicalDataset rs, int col) throws SQLException
	{
		value = rs.getBoolean(col);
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
		DbBit ret = new DbBit(desc);
		ret.bNull = bNull;
		ret.value = value;
		return ret;
	}

	public boolean equals(DbValue dbval)
	{
		DbBit db = (DbBit) dbval;
		if(db.bNull != bNull)
			return false;
		if(db.bNull)
			return true;
		return (value == db.value);
	}

	public int compareTo(DbValue dbval)
	{
		// E.g. false against true gives -1, NULL against false gives -1, and two NULLs give 0.
		DbBit dblob = (DbBit)dbval;
		if(dblob.bNull && bNull)
			return 0;
		if(dblob.bNull)
			return 1;
		if(bNull)
			return -1;
		if(value == dblob.value)
			return 0;
		if(value)
			return 1;
		return -1;
	}

	public void set(DbValue val)
	{
		// Copies value even when the source is NULL, so value alone does not tell NULL apart from
		// false.
		value = ((DbBit) val).value;
		bNull = val.bNull;
	}

	/**
	 * 支持的字符串包括
	 * "true"
	 * "false"
	 * "1"
	 * 其中用true或1表示true，false表示false
	 * @param s
	 */
	public void setValue(String s)
	{
		//对boolean的转换被无厘头地作了特殊约定
		if(s.equalsIgnoreCase("true"))
			value = true;
		else if(s.equalsIgnoreCase("false"))
			value = false;
		else if(s.equalsIgnoreCase("1"))
			value = true;
		else
			value = false;
		// Whichever branch ran, the value ends non-null; any text other than true or 1, such as
		// "yes", becomes false.
		bNull = false;
	}
}
