/*
 * Holds one nullable binary column value as a byte array, loaded from a JDBC ResultSet or a
 * JRHierarchicalDataset. LONGVARBINARY columns, and BLOB columns on the ResultSet path, are read
 * from a stream into an array grown to exactly the bytes received; other types use getBytes.
 * equals and compareTo do not compare and throw Error instead.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;

public class DbBinary extends DbValue
{
	public byte[] value;

	public DbBinary()
	{}

	public DbBinary(DbColDesc desc)
	{
		super(desc);
	}

	public byte[] get()
	{
		return value;
	}

	public void set(byte[] value)
	{
		this.value = value;
		bNull = false;
	}

	public void set(ResultSet rs, int col) throws SQLException
	{
		try
		{
			if((desc.sqlType == Types.LONGVARBINARY) || (desc.sqlType == Types.BLOB))
			{
				value = null;
				InputStream is = null;
				if(desc.sqlType == Types.BLOB)
				{
					Blob blob = rs.getBlob(col);
					if(!rs.wasNull())
					{
						// A non-null column whose driver returns no Blob object falls back to the
						// column's binary stream.
						if(blob != null)
							is = blob.getBinaryStream();
						else
							is = rs.getBinaryStream(col);
					}
				}
				else
					is = rs.getBinaryStream(col);
				// Each chunk grows value to exactly size + len and copies the old bytes over, so
				// value.length equals the bytes read so far; e.g. a 5000-byte stream read as 4096
				// then 904 ends in a 5000-byte array. A stream yielding no bytes leaves value
				// null, which marks the column NULL below.
				if(is != null)
				{
					byte[] buf = new byte[4096];
					int size = 0;
					int len = -1;
					do
					{
						len = is.read(buf);
						if(len != -1)
						{
							if((value == null) || (value.length < size + len))
							{
								int newlen = size + len;
								byte[] newvalue = new byte[newlen];
								if((value != null) && (value.length > 0))
									System.arraycopy(value, 0, newvalue, 0, value.length);
								value = newvalue;
							}
							System.arraycopy(buf, 0, value, size, len);
							size += len;
						}
					}while(len != -1);
					is.close();
				}
				bNull = (value == null);
			}
			else
			{
				value = rs.getBytes(col);
				bNull = rs.wasNull();
			}
		}catch(Exception ex)
		{
			// Any read failure discards whatever value was collected and is reported to the
			// caller.
			value = null;
			bNull = true;
			SQLException se = new SQLException(ex.toString());
			se.initCause(ex);
			throw se;
		}
	}

	public void set(JRHierarchicalDataset rs, int col) throws SQLException
	{
		try
		{
			if((desc.sqlType == Types.LONGVARBINARY))
			{
				value = null;
				InputStream is = rs.getBinaryStream(col);
				if(is != null)
				{
					byte[] buf = new byte[4096];
					int size = 0;
					int len = -1;
					do
					{
						len = is.read(buf);
						if(len != -1)
						{
							if((value == null) || (value.length < size + len))
							{
								int newlen = size + len;
								byte[] newvalue = new byte[newlen];
								if((value != null) && (value.length > 0))
									System.arraycopy(value, 0, newvalue, 0, value.length);
								value = newvalue;
							}
							System.arraycopy(buf, 0, value, size, len);
							size += len;
						}
					}while(len != -1);
					is.close();
				}
				bNull = (value == null);
			}
			else
			{
				value = rs.getBytes(col);
				bNull = rs.wasNull();
			}
		}catch(Exception ex)
		{
			// On this path a failure is not rethrown: the null flag comes from wasNull() and value
			// keeps whatever it held.
			bNull = rs.wasNull();
		}
	}

	public String toString()
	{
		if(bNull)
			return "NULL";
		return String.valueOf(value);
	}

	public Object clone()
	{
		DbBinary ret = new DbBinary(desc);
		ret.bNull = bNull;
		// The copy shares the same array, so an in-place change to it shows in both values.
		ret.value = value;
		return ret;
	}

	public boolean equals(DbValue dbval)
	{
		throw new Error("Can not compare binary.");
	}

	public int compareTo(DbValue dbval)
	{
		throw new Error("Can not compare binary.");
	}

	public void set(DbValue value)
	{
		if(!value.bNull)
		{
			// Unlike set(byte[]), this copies the source bytes into a new array, so the two values
			// do not share storage.
			byte[] val = ((DbBinary) value).value;
			this.value = new byte[val.length];
			System.arraycopy(val, 0, this.value, 0, val.length);
		}
		bNull = value.bNull;
	}

	public void setValue(String s)
	{
		value = s.getBytes();
		bNull = false;
	}
}
