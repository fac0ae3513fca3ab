package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The abstract class for columns that store data cells as an array.
*/
public abstract class DbColumnBuffer extends DbColumn
{
    /**
     * Bit 1 of a cell flag, set once the cell has been written, whether null or not; a cell with
     * value 3 is ready and non-null.
     */
    static byte readyFlag = 2;

    /**
        Used to mark cell null state or whether cell is filled with data.
    */
    protected byte[]    flags;
    int                    size;

    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbColumnBuffer(DbColDesc desc, int size)
    {
        super(desc);
        this.size = size;
        flags = new byte[size];
    }

    /**
        Used for internal use.
    */
    protected abstract void writeValueToFile(DataOutput os) throws IOException;
    protected abstract void readValueFromFile(DataInput is) throws IOException;
    /**
     * Null values clear only the non-null bit and leave the old buffer contents in place; both
     * paths mark the cell ready.
     */
    public final void updateValue(int n, DbValue value)
    {
        if( !value.isNull() )
        {
            flags[n] |= nonNullFlag;
            updateCell(n, value);
        }
        else
        {
            flags[n] &= (~nonNullFlag);
        }
        flags[n] |= readyFlag;
    }
    public final void refreshValue(int n, DbValue value)
    {
        if (isNull(n))
            value.setNull();
        else
            refreshFromCell(n, value);
    }
    public final boolean isNull(int n) 
    {
        // Compares against the bit rather than testing non-zero so a ready-only flag of 2 still
        // counts as null.
        return (flags[n] & nonNullFlag) != nonNullFlag;
    }

    /**
        Checks whether value of the specified cell is ready.
        @param n an index of the cell.
        @return true if cell is ready, otherwise false.
    */
    public final boolean isReady(int n) 
    {
        return (flags[n] & readyFlag) == readyFlag;
    }
    public void reset()
    {
        for(int i = 0; i < flags.length; i++)
            flags[i] = 0; 
    }
    /**
     * File layout is one flag byte per cell followed by the typed values; readFromFile must read
     * in the same order and with equal buffer sizes.
     */
    public final void writeToFile(DataOutput os) throws IOException
    {
        os.write(flags);
        writeValueToFile(os);
    } 
    public final void readFromFile(DataInput is) throws IOException
    {
        is.readFully(flags);
        readValueFromFile(is);
    }

    /**
        Clears memory buffer alocated for values.
    */
    public void clearMem()
    {
        super.clearMem();
        // After this the column cannot be read, written or reset, since every such call indexes
        // flags.
        flags = null;
    }
}
