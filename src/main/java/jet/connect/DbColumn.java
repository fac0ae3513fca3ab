package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

/**
    The base class for engine database columns.
*/
public abstract class DbColumn
{
    /**
     * Bit 0 of a cell flag; when set the cell holds a value, when clear the cell is null.
     */
    static byte nonNullFlag = 1;
    
    /**
        The column property.
    */
    DbColDesc   colDesc;

    /**
        Initializes a new instance of the class.
        @param desc a column property.
    */
    public DbColumn(DbColDesc desc)
    {
        colDesc = desc;
    }

    /**
        Updates column cell with source value data.
        @param n an index of the cell.
        @param value source value data.
    */
    public abstract void updateCell(int n, DbValue value);

    /**
        Refreshes value with column cell data.
        @param n an index of the cell.
        @param value destination value data.
    */
    public abstract void refreshFromCell(int n, DbValue value);

    /**
        Updates column cell with source value data.
        @param n an index of the cell.
        @param value source value data.
    */
    public abstract void updateValue(int n, DbValue value);

    /**
        Refreshes value with column cell data.
        @param n an index of the cell.
        @param value destination value data.
    */
    public abstract void refreshValue(int n, DbValue value);

    /**
        Checks whether cell is null or not.
        @param n an index of the cell.
        @return true if cell is null, otherwise false.
    */
    public abstract boolean isNull(int n);

    /**
        Writes column data to the file.
        @param os destination to write.
    */
    public abstract void writeToFile(DataOutput os) throws IOException;

    /**
        Reads column data from file. 
        @param is source to read.
    */
    public abstract void readFromFile(DataInput is) throws IOException;

    /**
        Resets column data.
    */
    public abstract void reset();

    /**
        Clears memory buffer allocated for data.
    */
    public void clearMem()
    {
        colDesc = null;
    } 

    /**
        Retrieves a column property.    
        @return a column property.
    */
    public DbColDesc getColDesc()
    {
        return colDesc;
    }

    /**
        Creates column of corresponding type depending on column property.
        Its type may be one of the following:
        <ul>
        <li>DbGroupColumnBuffer, it defines that column is a grouping one.
        <li>DbConstantColumn, it defines that column data not changes.
        <li>array column, it defines that column cells are arrays. 
        <li>column buffer corresponding to the property sqlType.
        </ul>
        @param desc a column property.
        @param segsize a size of used segments.
        @return new column instance.
    */
    public static DbColumn makeDbColumn(DbColDesc desc, int segsize)
    {
        // Stays null for an sqlType with no case below, so callers can receive null.
        DbColumn column = null;
        // Order matters: a constant column wins over grouping and array checks, and grouping wins
        // over array.
        if( desc.isConstant() )
        {
            column = new DbConstantColumn(desc);
        }
        else if (desc.isGroupable() || desc.isGroupLevel())
        {
            column = new DbGroupColumnBuffer(desc);
        }
        else if( desc.isArray() )
        {
            column = new DbArrayColumnBuffer(desc, segsize);    
        }
        else
        {
            switch(desc.sqlType)
            {
            case Types.BIGINT :
                column = new DbLongColumnBuffer(desc, segsize);
            break;
            case Types.BINARY :
                column = new DbBinaryColumnBuffer(desc, segsize);
            break;
            case Types.BIT :
                column = new DbBooleanColumnBuffer(desc, segsize);
            break;
            case Types.CHAR :
            case Types.VARCHAR :
                column = new DbStringColumnBuffer(desc, segsize);
            break;
            case Types.DATE :
                column = new DbDateColumnBuffer(desc, segsize);
            break;
            case Types.TIMESTAMP :
                column = new DbTimestampColumnBuffer(desc, segsize);
            break;
            case Types.TIME :
                column = new DbTimeColumnBuffer(desc, segsize);
            break;
            case Types.DECIMAL :
            case Types.NUMERIC :
                column = new DbBigDecimalColumnBuffer(desc, segsize);
            break;
            case Types.DOUBLE :
                column = new DbDoubleColumnBuffer(desc, segsize);
            break;
            case Types.FLOAT :
                column = new DbFloatColumnBuffer(desc, segsize); 
            break;
            case Types.INTEGER :
                column = new DbIntegerColumnBuffer(desc, segsize);
            break;
            case Types.LONGVARBINARY :
            case Types.BLOB :
                column = new DbLongVarBinaryColumnBuffer(desc, segsize);    
            break;
	        // LONGVARCHAR and CLOB share one buffer type, as LONGVARBINARY and BLOB do above.
	        case Types.LONGVARCHAR :
	        case Types.CLOB :
                column = new DbLongVarCharColumnBuffer(desc, segsize);    
            break;
            // REAL and FLOAT both map to the float buffer; DOUBLE alone gets a double buffer.
            case Types.REAL :
                column = new DbFloatColumnBuffer(desc, segsize);
            break;
            case Types.SMALLINT :
                column = new DbShortColumnBuffer(desc, segsize);
            break;
            case Types.TINYINT :
                column = new DbByteColumnBuffer(desc, segsize);
            break;
            }
        }
        // Replaces the flag array the buffer constructor made, with the same length segsize, so
        // every cell starts with all flags clear.
        if( column instanceof DbColumnBuffer )
            ((DbColumnBuffer)column).flags = new byte[segsize];
        return column;
    }
}
