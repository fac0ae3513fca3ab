package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The class stores data long values as an array.
 */
public class DbLongColumnBuffer extends DbColumnBuffer
{
    /**
     * One long per cell; also used by date columns to hold epoch milliseconds.
     */
    long[] buffer;
    
    
    public long[]   getBuffer()
    {
        return buffer;
    }

    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbLongColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new long[size];
    }
    /**
     * Requires a DbBigInt here; the date subclass overrides this to accept DbDate.
     */
    public void updateCell(int n, DbValue value)
    {
        buffer[n] = ((DbBigInt)value).get();
    }
    public void refreshFromCell(int n, DbValue value)
    {
        ((DbBigInt)value).set(buffer[n]);
    }
    /**
     * Writes every cell, eight bytes each, including null and unset cells.
     */
    protected void writeValueToFile(DataOutput os) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            os.writeLong(buffer[i]);
    }
    /**
     * Reads exactly buffer.length longs; the segment size must match the writer's.
     */
    protected void readValueFromFile(DataInput is) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = is.readLong();
    }
    
    /**
       Call this method to return buffer to garbage collector when
       you don't need this object and save memory
    */   
    public void clearMem() 
    {
        super.clearMem();
        // Later cell access throws NullPointerException.
        buffer = null;
    }
}
