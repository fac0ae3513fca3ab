/*
 * Describes a result set with three fixed columns: flag, name and RecordIndex. Their names, types,
 * precisions and scales are held in parallel arrays indexed by column. The getters turn JDBC's
 * 1-based column number into an array index. Catalog, schema, table, class-name and type-name
 * queries throw SQLException.
 */
package jet.dataengine.groupengine.group;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>Title: PLSMetaData.java </p>
 *
 * <p>Description: <br>
 * PLS结果集的元数据类 </p>
 */
public class PLSMetaData implements ResultSetMetaData {

	/**
	 * the user type
	 */
	public static final int USER = 0;

	/**
	 * the group type
	 */
	public static final int GROUP = 1;

	/**
	 * the role type
	 */
	public static final int ROLE = 2;

	/**
	 * Entry i describes column i+1, so columnTypes, precisions and scales must keep the same order
	 * and length.
	 */
	String columnNames[] = new String[] { "flag", "name", "RecordIndex" };

	int columnOrdinals[] = new int[] { 1, 2, 3 };

	int columnTypes[] = new int[] { Types.INTEGER, Types.VARCHAR, Types.ARRAY };

	/**
	 * RecordIndex is an ARRAY column and reports Integer.MAX_VALUE as its precision.
	 */
	int precisions[] = new int[] { 1, // flag
			255, // name
			Integer.MAX_VALUE // RecordIndex
	};

	int scales[] = new int[] { 0, 0, 0 };

	public PLSMetaData() {

	}

	public String getCatalogName(int column) throws SQLException {
		throw new SQLException();
	}

	public String getColumnClassName(int column) throws SQLException {
		throw new SQLException();
	}

	public int getColumnCount() throws SQLException {
		// Matches the three entries in the column arrays, so adding a column means changing this
		// count as well.
		return 3;
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return 100;
	}

	public String getColumnLabel(int column) throws SQLException {
		// Columns are 1-based, so column 2 reads columnNames[1], which is "name". Column 0 or 4
		// throws ArrayIndexOutOfBoundsException, not SQLException.
		return columnNames[column - 1];
	}

	public String getColumnName(int column) throws SQLException {
		return columnNames[column - 1];
	}

	public int getColumnType(int column) throws SQLException {
		return columnTypes[column - 1];
	}

	public String getColumnTypeName(int column) throws SQLException {
		throw new SQLException();
	}

	public int getPrecision(int column) throws SQLException {
		return precisions[column - 1];
	}

	public int getScale(int column) throws SQLException {
		return scales[column - 1];
	}

	public String getSchemaName(int column) throws SQLException {
		throw new SQLException();
	}

	public String getTableName(int column) throws SQLException {
		throw new SQLException();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public int isNullable(int column) throws SQLException {
		return ResultSetMetaData.columnNoNulls;
	}

	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		return false;
	}

	public boolean isSigned(int column) throws SQLException {
		return false;
	}

	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	public Object unwrap(Class a0) throws SQLException {
		// The only object ever returned is this one; a class it is not an instance of gets an
		// SQLException naming that class.
		if (a0.isInstance(this))
			return this;
		throw new SQLException("Not a wrapper for " + a0.getName());
	}

	public boolean isWrapperFor(Class a0) throws SQLException {
		return a0.isInstance(this);
	}
}
