/*
 * A hierarchical dataset with no rows, used where a query must produce an empty result. next
 * reports false for any cell, wasNull reports true and close does nothing. Every typed getter and
 * getMetaData asserts false, because with next never succeeding a caller should not reach them.
 * With assertions disabled they return null, zero or false.
 */
package jet.dataengine8.dbbuffer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;

public class EmptyHierarchicalDataset implements JRHierarchicalDataset
{
	public JRHierarchicalDatasetMetaData getMetaData()
	{
		assert false;
		
		return null;
	}

	/**
	 * Any cell name, including null, gets false, so a cursor walking this dataset finds its first
	 * cell already exhausted.
	 */
	public boolean next(String a_cell) 
	{
		return false;
	}

	public boolean getBoolean(int index)
	{
		assert false;
		
		return false;
	}

	public byte getByte(int index)
	{
		assert false;
		
		return 0;
	}

	public byte[] getBytes(int index)
	{
		assert false;
		
		return null;
	}

	public short getShort(int index)
	{
		assert false;
		
		return 0;
	}

	public int getInt(int index)
	{
		assert false;
		
		return 0;
	}

	public long getLong(int index)
	{
		assert false;
		
		return 0;
	}

	public float getFloat(int index)
	{
		assert false;
		
		return 0f;
	}

	public double getDouble(int index)
	{
		assert false;
		
		return 0;
	}

	public BigDecimal getBigDecimal(int index)
	{
		assert false;
		
		return null;
	}

	public Date getDate(int index)
	{
		assert false;
		
		return null;
	}

	public Time getTime(int index)
	{
		assert false;
		
		return null;
	}

	public Timestamp getTimestamp(int index)
	{
		assert false;
		
		return null;
	}

	public String getString(int index)
	{
		assert false;
		
		return null;
	}

	public Array getArray(int index)
	{
		assert false;
		
		return null;
	}

	public InputStream getBinaryStream(int index)
	{
		assert false;
		
		return null;
	}

	/**
	 * Reports true even though no value was ever read.
	 */
	public boolean wasNull()
	{
		return true;
	}

	public void close()
	{
	}

}
