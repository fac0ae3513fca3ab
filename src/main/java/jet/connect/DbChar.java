/*
 * Holds one nullable character column value as a String, read from a JDBC ResultSet or a
 * JRHierarchicalDataset and checked against its DbColDesc. Read values are cut to the column's
 * precision unless the type is LONGVARCHAR or CLOB, and on the ResultSet path are also converted
 * with Converter when the descriptor has both conversion codes set. getRaw and setRaw move the
 * value to and from bytes in the descriptor's encoding name, and compareTo honours the
 * descriptor's ignore-case flag.
 */
package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.log.JRLogger;
import jet.util.Converter;

public class DbChar extends DbValue
{
	private static final JRLogger logger = JRLogger.getLogger(DbChar.class.getName());
	public String value = "";
	
	public byte[] getRaw()
	{
		// An unsupported encoding is caught, so the method then returns null rather than throwing.
		byte[] byteData = null;
		try
		{
			if(bNull)
				byteData = new byte[0];
			else
				byteData = value.getBytes(desc.getEncodingName());
		}catch(UnsupportedEncodingException e)
		{
			if(logger.isDebugEnabled())
				logger.error("", e);
		}
		return byteData;
	}

	public void setRaw(byte[] bytes)
	{
		try
		{
			// A null array marks the value NULL but leaves the previous string in place.
			if(bytes == null)
				bNull = true;
			else
			{
				value = new String(bytes, desc.getEncodingName());
				bNull = false;
			}
		}catch(java.io.UnsupportedEncodingException e)
		{
			if(logger.isDebugEnabled())
				logger.error("", e);
		}
	}

	public DbChar()
	{
	}

	public DbChar(String value)
	{
		this.value = value;
		bNull = (this.value == null);
	}

	public DbChar(DbColDesc desc)
	{
		super(desc);
	}

	public final String get()
	{
		return value;
	}

	public final void set(String s)
	{
		value = s;
		bNull = (value == null);
	}

	public void set(ResultSet rs, int col) throws SQLException
	{
		if(desc.sqlType == Types.CLOB)
		{
			try
			{
				Clob clob = rs.getClob(col);
				if(!rs.wasNull())
				{
					if(clob != null)
						value = clob.getSubString(1l, (int) clob.length());
					else
						value = rs.getString(col);
				}else
					value = null;
			}catch(SQLException e)
			{
				// A CLOB failure is logged only, and the value is read as NULL.
				value = null;
				if(logger.isDebugEnabled())
					logger.error("", e);
			}
		}
		else
		{
			value = rs.getString(col);
		}
		// A null value also marks NULL, which covers a CLOB read that failed and was only logged.
		bNull = rs.wasNull();
		if(value == null)
			bNull = true;
		else
		{
			int p = getColDesc().getPrecision();
			// E.g. precision 5 turns "abcdefg" into "abcde"; a precision of 0 or less leaves the
			// string whole.
			if(p>0&&(getColDesc().getSqlType()!=Types.LONGVARCHAR)&&(getColDesc().getSqlType()!=Types.CLOB))
			{
				//　增加对字符串的长度截取
				// 只有在类型不是LOB的情况下才能截断
                if (value.length() > p)
                    value = value.substring(0, p);
			}
			if(desc.fromEncoding != -1 && desc.toEncoding != -1)
				value = Converter.convertString(value, desc.fromEncoding, desc.toEncoding);
		}
	}

	public void set(JRHierarchicalDataset rs, int col) throws SQLException
	{
		value = rs.getString(col);
		bNull = rs.wasNull();
		if(value == null)
			bNull = true;
		else
		{
			try
			{
				int p = getColDesc().getPrecision();
				if(p>0&&(getColDesc().getSqlType()!=Types.LONGVARCHAR)&&(getColDesc().getSqlType()!=Types.CLOB))
				{
					//　增加对字符串的长度截取
					// 只有在类型不是LOB的情况下才能截断
	                if (value.length() > p)
	                    value = value.substring(0, p);

				}
			}catch(Exception ex)
			{
				logger.error("", ex);
			}
		}
	}

	public String toString()
	{
		if(bNull)
			return "NULL";

		return value;
	}
	
	public String toConvertString()
	{
		if(bNull)
			return "NULL";
		if (desc.isEncode())
		{
			try 
			{
				// Re-decodes the ISO-8859-1 bytes of value with the platform default charset and
				// writes the result back into value, so every later call decodes again.
				value = new String(value.getBytes("8859_1"));
			}catch (Exception e)
			{
				logger.error("", e);
			}
		}
		return value;
	}

	public Object clone()
	{
		DbChar ret = new DbChar(desc);
		ret.bNull = bNull;
		ret.value = value;
		return ret;
	}

	public boolean equals(DbValue dbval)
	{
		if(dbval instanceof DbChar)
		{
			DbChar dbc = (DbChar) dbval;
			if(dbc.bNull != bNull)
				return false;
			if(bNull)
				return true;
			return value.equals(dbc.value);
		}
		return false;
	}

	public int compareTo(DbValue dbval)
	{
		DbChar dbstr = (DbChar)dbval;
		if(dbstr.bNull)
		{
			if(bNull)
				return 0;
			else
				return 1;
		}
		if(bNull)
		{
			if(dbstr.bNull)
				return 0;
			else
				return -1;
		}

		int iret = 0;
		// With the ignore-case flag both sides are upper-cased first, so "abc" and "ABC" compare
		// equal; the result is then reduced to -1, 0 or 1.
		if(desc != null && desc.isIgnoreCase())
		{
			iret = value.toUpperCase().compareTo(dbstr.value.toUpperCase());
		}
		else
		{
			iret = value.compareTo(dbstr.value);
		}
		if(iret == 0)
			return 0;
		if(iret < 0)
			return -1;
		return 1;
	}

	public void set(DbValue val)
	{
		value = ((DbChar) val).value;
		bNull = val.bNull;
	}

	public void setValue(String value)
	{
		this.value = value;
		bNull = (this.value == null);
	}
}
