package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The class stores data integer values as an array.
 */
public class DbIntegerColumnBuffer extends DbColumnBuffer
{
    /**
     * One int per cell; length equals the flag array length.
     */
    int[] buffer;
    public int[]    getBuffer()
    {
        return buffer;
    }

    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbIntegerColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new int[size];
    }
    /**
     * Throws ClassCastException unless the value is a DbInteger.
     */
    public void updateCell(int n, DbValue value)
    {
        buffer[n] = ((DbInteger)value).get();
    }
    public void refreshFromCell(int n, DbValue value)
    {
        ((DbInteger)value).set(buffer[n]);
    }
    /**
     * Writes every cell, four bytes each, including null and unset cells.
     */
    protected void writeValueToFile(DataOutput os) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            os.writeInt(buffer[i]);
    }
    /**
     * Reads exactly buffer.length ints; the segment size must match the writer's.
     */
    protected void readValueFromFile(DataInput is) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = is.readInt();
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
