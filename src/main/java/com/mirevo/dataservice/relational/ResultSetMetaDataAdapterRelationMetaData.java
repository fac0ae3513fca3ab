/*
 * Presents a JRelationMetaData as a JDBC ResultSetMetaData, so code written against JDBC can read
 * a relation's column descriptions. Most per-column methods first check the 1-based index against
 * getColumnCount(), which itself asks the wrapped metadata. They then forward the call and turn
 * any DSException into an SQLException. Catalog, schema, table and auto-increment answers are
 * fixed constants, and three writability and search queries throw UnsupportedOperationException.
 * The only state is the wrapped metadata, so calls may come in any order.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class ResultSetMetaDataAdapterRelationMetaData implements ResultSetMetaData {
    /**
     * Set once by the constructor and never reassigned; every delegating method reads through it.
     */
    private JRelationMetaData relationMetaData;

    public ResultSetMetaDataAdapterRelationMetaData(JRelationMetaData relationMetaData) {
        this.relationMetaData = relationMetaData;
    }

    public int getColumnCount() throws SQLException {
        try {
            // Every index check below calls this method, so each column lookup reaches the wrapped
            // metadata twice: once for the count and once for the value.
            return relationMetaData.getColumnCount();
        } catch (DSException e) {
            // Only the message is passed on. The DSException is not attached as the cause, so JDBC
            // callers do not see its stack trace.
            throw new SQLException(e.getMessage());
        }
    }

    public int getColumnDisplaySize(int area) throws SQLException {
        // Valid indexes run from 1 to the column count inclusive, as in JDBC. With 3 columns, 0
        // and 4 both fall through to the out-of-bound SQLException, and with no columns every
        // index is rejected.
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getColumnDisplaySize(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public int getColumnType(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                // The wrapped metadata reports types in the Types scheme, and typeToSQLType
                // converts them into the SQL type codes that JDBC callers of getColumnType expect.
                return Types.typeToSQLType(relationMetaData.getColumnType(area));
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public int getPrecision(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getPrecision(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public int getScale(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getScale(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public int isNullable(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.isNullable(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public boolean isAutoIncrement(int area) throws SQLException {
        // Always false and never checks the index, so an out-of-range column raises no exception
        // here.
        return false;
    }

    public boolean isCaseSensitive(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.isCaseSensitive(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public boolean isCurrency(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.isCurrency(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public boolean isDefinitelyWritable(int area) throws SQLException {
        // Throws the unchecked UnsupportedOperationException rather than SQLException, so a caller
        // catching only SQLException will not catch it; isSearchable and isWritable do the same.
        throw new UnsupportedOperationException();
    }

    public boolean isReadOnly(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            // The column index is only bounds-checked. The answer comes from the relation-wide
            // read-only flag, so every valid column reports the same value.
            return relationMetaData.isReadOnly();
        }
        throw new SQLException("The index is out of bound");
    }

    public boolean isSearchable(int area) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean isSigned(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.isSigned(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public boolean isWritable(int area) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public String getCatalogName(int area) throws SQLException {
        // A fixed empty string for any index, valid or not; getSchemaName and getTableName behave
        // alike.
        return "";
    }

    public String getColumnClassName(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getColumnClassName(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public String getColumnLabel(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getColumnLabel(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public String getColumnName(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getColumnName(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public String getColumnTypeName(int area) throws SQLException {
        if (area > 0 && area <= getColumnCount()) {
            try {
                return relationMetaData.getColumnTypeName(area);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        throw new SQLException("The index is out of bound");
    }

    public String getSchemaName(int area) throws SQLException {
    	return "";
    }

    public String getTableName(int area) throws SQLException {
    	return "";
    }

    // JDBC 4 methods: the data is read only, and the newer types are not supported.

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this adapter itself can be unwrapped, for example as ResultSetMetaData; the wrapped
        // JRelationMetaData is never handed out.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Agrees with unwrap: true exactly when unwrap would return instead of throwing.
        return iface.isInstance(this);
    }
}
