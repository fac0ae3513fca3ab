/*
 * Exposes the column descriptors of a record model as read-only JDBC result set metadata. Each
 * per-column method goes through desc, which checks the 1-based index and reads the matching
 * descriptor; the remaining answers are fixed values. The descriptor array is taken from the model
 * once, at construction.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Result set metadata read from the column descriptors of a record model; columns are 1-based.
 */
public class AdMetaData implements ResultSetMetaData
{
    private DbColDesc[] colDescs;

    public AdMetaData(DbRecordModel model)
    {
        colDescs = model.getColDescs();
    }

    private DbColDesc desc(int column) throws SQLException
    {
        // Valid indexes run from 1 to the column count. With 3 columns, 0 or 4 throws, and 3 reads
        // colDescs[2].
        if (column < 1 || column > colDescs.length)
            throw new SQLException("Invalid column index: " + column);
        return colDescs[column - 1];
    }

    public int getColumnCount() throws SQLException
    {
        return colDescs.length;
    }

    public boolean isAutoIncrement(int column) throws SQLException
    {
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        return !desc(column).isIgnoreCase();
    }

    public boolean isSearchable(int column) throws SQLException
    {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        return desc(column).isCurrency();
    }

    public int isNullable(int column) throws SQLException
    {
        return desc(column).getNullable();
    }

    public boolean isSigned(int column) throws SQLException
    {
        // Only the numeric codes listed count as signed. VARCHAR, BIT and DATE fall through and
        // return false.
        switch (desc(column).getSqlType())
        {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return true;
        }
        return false;
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        // Display size reuses the descriptor's precision, since no separate width is kept.
        return desc(column).getPrecision();
    }

    public String getColumnLabel(int column) throws SQLException
    {
        // Label and name come from the same field, so an alias cannot differ from the column name.
        return desc(column).getColName();
    }

    public String getColumnName(int column) throws SQLException
    {
        return desc(column).getColName();
    }

    public String getSchemaName(int column) throws SQLException
    {
        return "";
    }

    public int getPrecision(int column) throws SQLException
    {
        return desc(column).getPrecision();
    }

    public int getScale(int column) throws SQLException
    {
        return desc(column).getScale();
    }

    public String getTableName(int column) throws SQLException
    {
        return "";
    }

    public String getCatalogName(int column) throws SQLException
    {
        return "";
    }

    public int getColumnType(int column) throws SQLException
    {
        return desc(column).getSqlType();
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        try
        {
            // JDBCType.valueOf throws IllegalArgumentException for a code it does not know, such
            // as a vendor-specific one. That case is reported as "OTHER", without the code that
            // Db.toTypeString adds.
            return java.sql.JDBCType.valueOf(desc(column).getSqlType()).getName();
        }
        catch (IllegalArgumentException e)
        {
            return "OTHER";
        }
    }

    public boolean isReadOnly(int column) throws SQLException
    {
        // Every column is read-only, which agrees with isWritable and isDefinitelyWritable
        // returning false.
        return true;
    }

    public boolean isWritable(int column) throws SQLException
    {
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return false;
    }

    public String getColumnClassName(int column) throws SQLException
    {
        // No per-type class mapping is made, so every column reports java.lang.Object.
        return Object.class.getName();
    }

    public Object unwrap(Class iface) throws SQLException
    {
        // Returns this object only when it already implements iface; no wrapped object lies behind
        // it.
        if (iface.isInstance(this))
            return this;
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
