/*
 * Describes the columns of a result by handing each 1-based JDBC query to the ColumnDesc at that
 * position, after a range check. The display size is the precision, the label is the column name,
 * the type name comes from TypeTools, and the Java class name is chosen from the SQL type.
 * indexOfColumn alone counts from 0 and matches names in any case.
 */
package com.mirevo.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import com.mirevo.jdbc.util.TypeTools;

/**
 * The meta data of a result of the object driver: its columns, as ColumnDesc. Columns are
 * numbered from 1.
 */
public class JMetaData implements ResultSetMetaData {

	/**
	 * Never null: the constructor puts an empty array in place of null, so getColumnCount gives 0
	 * and every indexed call throws.
	 */
	private final ColumnDesc[] columns;

	public JMetaData(ColumnDesc[] columns) {
		this.columns = columns == null ? new ColumnDesc[0] : columns;
	}

	/**
	 * Turns a 1-based index into an array slot: with 3 columns, 1 gives columns[0] and 3 gives
	 * columns[2], while 0 or 4 throw SQLException.
	 */
	private ColumnDesc column(int column) throws SQLException {
		if (column < 1 || column > columns.length)
			throw new SQLException("column index out of range: " + column);
		return columns[column - 1];
	}

	/**
	 * @return the index (from 0) of the column with the name (any case), or -1
	 */
	public int indexOfColumn(String name) {
		// A null name skips the loop and gives -1; with duplicate names the first wins, and the
		// 0-based result needs 1 added before it goes to the indexed methods.
		for (int i = 0; name != null && i < columns.length; i++) {
			if (name.equalsIgnoreCase(columns[i].getColName()))
				return i;
		}
		return -1;
	}

	public int getColumnCount() throws SQLException {
		return columns.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return column(column).isAutoIncrement();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return column(column).isCaseSensitive();
	}

	public boolean isSearchable(int column) throws SQLException {
		return column(column).isSearchable();
	}

	public boolean isCurrency(int column) throws SQLException {
		return column(column).isCurrency();
	}

	public int isNullable(int column) throws SQLException {
		return column(column).isNullable();
	}

	public boolean isSigned(int column) throws SQLException {
		return column(column).isSigned();
	}

	/**
	 * No separate width is kept, so the display size equals getPrecision.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		return column(column).getPrecision();
	}

	/**
	 * No alias is kept, so the label equals getColumnName.
	 */
	public String getColumnLabel(int column) throws SQLException {
		return column(column).getColName();
	}

	public String getColumnName(int column) throws SQLException {
		return column(column).getColName();
	}

	public String getSchemaName(int column) throws SQLException {
		return column(column).getSchemaName();
	}

	public int getPrecision(int column) throws SQLException {
		return column(column).getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return column(column).getScale();
	}

	public String getTableName(int column) throws SQLException {
		return column(column).getTableName();
	}

	public String getCatalogName(int column) throws SQLException {
		return column(column).getCatalogName();
	}

	public int getColumnType(int column) throws SQLException {
		return column(column).getSqlType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		return TypeTools.mapTypeToString(column(column).getSqlType());
	}

	public boolean isReadOnly(int column) throws SQLException {
		return column(column).isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		return column(column).isWritable();
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return column(column).isDefinitelyWritable();
	}

	public String getColumnClassName(int column) throws SQLException {
		// FLOAT and DOUBLE both give java.lang.Double while REAL gives Float; any type not listed,
		// such as BLOB or BOOLEAN, gives java.lang.Object.
		switch (column(column).getSqlType()) {
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CHAR:
				return String.class.getName();
			case java.sql.Types.INTEGER:
				return Integer.class.getName();
			case java.sql.Types.BIGINT:
				return Long.class.getName();
			case java.sql.Types.SMALLINT:
				return Short.class.getName();
			case java.sql.Types.TINYINT:
				return Byte.class.getName();
			case java.sql.Types.BIT:
				return Boolean.class.getName();
			case java.sql.Types.REAL:
				return Float.class.getName();
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return Double.class.getName();
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				return java.math.BigDecimal.class.getName();
			case java.sql.Types.DATE:
				return java.sql.Date.class.getName();
			case java.sql.Types.TIME:
				return java.sql.Time.class.getName();
			case java.sql.Types.TIMESTAMP:
				return java.sql.Timestamp.class.getName();
			default:
				return Object.class.getName();
		}
	}

	/**
	 * Gives this object when it implements iface; any other interface raises SQLException.
	 */
	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}
}
