/*
 * Exposes one buffer record through the tuple read interface. Every typed getter goes through
 * cell(), which turns the 1-based column into a 0-based cell index and records wasNull before any
 * conversion. A null cell gives null for objects, 0 for numbers and false for booleans, so callers
 * check wasNull() right after a getter to tell these apart from stored values. Metadata is built
 * from the record model on first use and cached. Row positioning, getObject and getRelationData
 * are not supported.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.ArrayBaseDbArray;

/**
 * Reads the cells of a buffer record as a tuple, so the relation pools and tuple filters take
 * engine records. Columns are 1-based; each getter reads the cell in the asked form and sets
 * wasNull from it.
 */
public class TupleAdapterRecord extends ATuple
{
	/**
	 * The only record this tuple reads, fixed at construction.
	 */
	private JRecord record;
	/**
	 * Null until the first getMetaData call builds it.
	 */
	private JRelationMetaData metaData;

	public TupleAdapterRecord(JRecord record)
	{
		this.record = record;
	}

	private DbValue cell(int column)
	{
		// Column 1 reads cell 0, column 2 reads cell 1, and so on.
		DbValue value = record.getCell(column - 1);
		// Set before the value is converted, so wasNull() always reflects the column read last.
		wasNull = value.isNull();
		return value;
	}

	public void init(int rowID) throws DSException
	{
		// The tuple wraps a single record, so there is no row to move to.
		throw new UnsupportedOperationException();
	}

	public boolean isNull(int column) throws DSException
	{
		// Unlike the getters, this reads the cell without changing wasNull.
		return record.getCell(column - 1).isNull();
	}

	public boolean wasNull() throws DSException
	{
		return wasNull;
	}

	public void close() throws DSException
	{
	}

	public JRelationMetaData getMetaData() throws DSException
	{
		if (metaData == null)
			metaData = MetaDataTool.ColDesc2RelationMetaData(record.getRecordModel().getColDescs());
		return metaData;
	}

	public int dataType(int column) throws DSException
	{
		// Goes through getMetaData, so the first call also builds the cached metadata.
		return getMetaData().getColumnType(column);
	}

	public BigDecimal getBigDecimal(int column) throws DSException
	{
		DbValue v = cell(column);
		if (wasNull)
			return null;
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).value;
		// Any other cell kind is parsed from its text; a cell whose text is "12.5" gives 12.5, and
		// a non-numeric text makes the BigDecimal constructor throw NumberFormatException.
		return new BigDecimal(v.toString());
	}

	public Blob getBlob(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? null : new MirevoBlobBaseBytes(((DbBinary) v).value);
	}

	public boolean getBoolean(int column) throws DSException
	{
		DbValue v = cell(column);
		if (wasNull)
			return false;
		if (v instanceof DbBit)
			return ((DbBit) v).value;
		// A non-bit cell must be a number; any nonzero int value, such as 2 or -1, reads as true.
		return ((DbNumber) v).intValue() != 0;
	}

	public byte getByte(int column) throws DSException
	{
		DbValue v = cell(column);
		// The numeric getters cast the cell to DbNumber, so a cell of another kind throws
		// ClassCastException.
		return wasNull ? 0 : ((DbNumber) v).byteValue();
	}

	public byte[] getBytes(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? null : ((DbBinary) v).value;
	}

	public Clob getClob(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? null : new MirevoClobBaseString(v.toString());
	}

	public Date getDate(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? null : new MirevoDate(((DbDateTime) v).value);
	}

	public double getDouble(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? 0 : ((DbNumber) v).doubleValue();
	}

	public float getFloat(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? 0 : ((DbNumber) v).floatValue();
	}

	public int getInt(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? 0 : ((DbNumber) v).intValue();
	}

	public long getLong(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? 0 : ((DbNumber) v).longValue();
	}

	public Object getObject(int column) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public short getShort(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? 0 : ((DbNumber) v).shortValue();
	}

	public String getString(int column) throws DSException
	{
		DbValue v = cell(column);
		if (wasNull)
			return null;
		// Char cells give their text through get(); all other kinds fall back to toString().
		return v instanceof DbChar ? ((DbChar) v).get() : v.toString();
	}

	public Time getTime(int column) throws DSException
	{
		DbValue v = cell(column);
		return wasNull ? null : new MirevoTime(((DbDateTime) v).value);
	}

	public Timestamp getTimeStamp(int column) throws DSException
	{
		DbValue v = cell(column);
		if (wasNull)
			return null;
		if (v instanceof DbTimestamp)
		{
			// The timestamp is built from its millisecond time, then setNanos puts back the full
			// fraction of the second.
			MirevoTimeStamp ts = new MirevoTimeStamp(((DbTimestamp) v).getTimestamp().getTime());
			ts.setNanos(((DbTimestamp) v).getTimestamp().getNanos());
			return ts;
		}
		// A plain date-time cell carries no nanoseconds, so only its value is used.
		return new MirevoTimeStamp(((DbDateTime) v).value);
	}

	public Array getArray(int column) throws DSException
	{
		DbValue v = cell(column);
		// The array cell is wrapped rather than converted.
		return wasNull ? null : new ArrayBaseDbArray((DbArray) v);
	}

	public IRelationData getRelationData(int column) throws DSException
	{
		throw new UnsupportedOperationException();
	}
}
