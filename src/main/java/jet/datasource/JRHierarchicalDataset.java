package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A hierarchical data source: a tree of cells, each a table of rows. next(cell) moves to the next
 * row of a cell; the getters read the columns (1-based) of the current row of that cell.
 */
public interface JRHierarchicalDataset
{
	public JRHierarchicalDatasetMetaData getMetaData();

	/**
	 * Advances only the named cell and returns false when that cell has no more rows.
	 */
	public boolean next(String cell);

	/**
	 * Column indexes are 1-based. The primitive getters cannot return null, so call wasNull after
	 * them to tell a null from a real 0 or false.
	 */
	public boolean getBoolean(int index) throws SQLException;

	public byte getByte(int index) throws SQLException;

	public byte[] getBytes(int index) throws SQLException;

	public short getShort(int index) throws SQLException;

	public int getInt(int index) throws SQLException;

	public long getLong(int index) throws SQLException;

	public float getFloat(int index) throws SQLException;

	public double getDouble(int index) throws SQLException;

	public BigDecimal getBigDecimal(int index) throws SQLException;

	public Date getDate(int index) throws SQLException;

	public Time getTime(int index) throws SQLException;

	public Timestamp getTimestamp(int index) throws SQLException;

	public String getString(int index) throws SQLException;

	public Array getArray(int index) throws SQLException;

	public InputStream getBinaryStream(int index) throws SQLException;

	/**
	 * Whether the value read last was null.
	 */
	public boolean wasNull();

	public void close();
}
