package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * RSDResultSetMetaData class is the wrapper of JRelationMetaData object. 
 */
public class RSDResultSetMetaData implements ResultSetMetaData {
	/**
	 * Every call is delegated to this object; the wrapper keeps no column data of its own.
	 */
	private JRelationMetaData relationMetaData;
	
	/**
	 * Construct a RSDResultSetMetaData object with a JRelationMetaData object.
	 * 
	 * @param metaData a JRelationMetaData object.
	 */
	public RSDResultSetMetaData(JRelationMetaData metaData) {
		this.relationMetaData = metaData;
	}
	
	/**
	 * Get the number of columns in this <code>ResultSet</code> object.
	 * 
	 * @return the number of columns 
	 * @throws SQLException the metadata cannot be read
	 */
	public int getColumnCount() throws SQLException {
		// The source reports failures as DSException, which is rethrown as SQLException so callers
		// see only JDBC exceptions.
		try {
			return relationMetaData.getColumnCount();
		} catch (DSException e) {
			// Only the message is carried over; the original DSException is not attached as a
			// cause.
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * Get the designated column's normal maximum width in chars.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return the normal maximum number of chars allowed
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		// Columns are 1-based as in JDBC, so 0 and negative indexes are rejected along with
		// indexes past the count. The count is fetched again on every call, so a failure to read
		// it surfaces here as well.
		if (column > 0 && column <= getColumnCount()) {
			try {
				// The index is passed through unchanged, so the wrapped metadata is also addressed
				// 1-based.
				return relationMetaData.getColumnDisplaySize(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's SQL type.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return SQL type from java.sql.Types
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public int getColumnType(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				// The source has its own type codes, so they are mapped to java.sql.Types values
				// before being returned.
				return Types.typeToSQLType(relationMetaData.getColumnType(column));
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's number of decimal digits.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return precision
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public int getPrecision(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getPrecision(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's number of digits to right of the decimal point.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return scale
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public int getScale(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getScale(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get whether the designated column can be set to NULL. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return ResultSetMetaData.columnNoNulls when the NULL value is not allowed
	 * 		   ResultSetMetaData.columnNullable when NULL is allowed 
	 * 		   ResultSetMetaData.columnNullableUnknown if we don't know
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public int isNullable(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				// The value is returned as given and is expected to be one of the
				// ResultSetMetaData nullability constants.
				return relationMetaData.isNullable(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Whether the designated column is automatically numbered; always false. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return false
	 */
	public boolean isAutoIncrement(int column) throws SQLException {
		// No bounds check is made here, so any index, even an out-of-range one, returns false.
		return false;
	}
	
	/**
	 * Whether a  designated column's value is case sensitive. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return true if so, false if not
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public boolean isCaseSensitive(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.isCaseSensitive(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Whether a  designated column's value is currency. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return true if so, false if not
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public boolean isCurrency(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.isCurrency(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Not support this method.
	 */
	public boolean isDefinitelyWritable(int column) throws SQLException {
		// Throws an unchecked exception rather than SQLException, so callers catching only
		// SQLException will not catch it.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Whether a  designated column is read-only. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return true if so, false if not
	 * @throws SQLException the column index is out of bound
	 */
	public boolean isReadOnly(int column) throws SQLException {
		// Read-only status applies to the whole relation, so every valid column gives the same
		// answer. No DSException handling is needed for this call.
		if (column > 0 && column <= getColumnCount()) {
			return relationMetaData.isReadOnly();
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Not support this method.
	 */
	public boolean isSearchable(int column) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Whether a  designated column's value is signed number. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return true if so, false if not
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public boolean isSigned(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.isSigned(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Not support this method.
	 */
	public boolean isWritable(int column) throws SQLException {
		throw new UnsupportedOperationException();
	}	
	
	/**
	 * Not support this method.
	 */
	public String getCatalogName(int column) throws SQLException {
		// Returns an empty string rather than throwing, and does so for any index without a bounds
		// check.
		return "";
	}
	
	/**
	 * Get the java class name of a  designated column in this <code>ResultSet</code> object. 
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return java class name
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public String getColumnClassName(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getColumnClassName(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's suggested title for use in printouts and displays.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return column title
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public String getColumnLabel(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getColumnLabel(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's name.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return column name
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public String getColumnName(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getColumnName(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Get the designated column's database-specific type name.
	 *  
	 * @param column the first column is 1, the second is 2, ...
	 * @return type name used by the database
	 * @throws SQLException 1. The metadata cannot be read.
	 *                      2. The column index is out of bound.
	 */
	public String getColumnTypeName(int column) throws SQLException {
		if (column > 0 && column <= getColumnCount()) {
			try {
				return relationMetaData.getColumnTypeName(column);
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		} else {
			throw new SQLException("The index is out of bound");
		}
	}
	
	/**
	 * Not support this method.
	 */
	public String getSchemaName(int column) throws SQLException {
		// Same as getCatalogName: empty string for any index.
		return "";
	}
	
	/**
	 * Not support this method.
	 */
	public String getTableName(int column) throws SQLException {
		// Same as getCatalogName: empty string for any index.
		return "";
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}

	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return this;
		throw new SQLException("not a wrapper for " + iface.getName());
	}
}
