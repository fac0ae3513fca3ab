package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The class stores data float values as an array.
 */
public class DbFloatColumnBuffer extends DbColumnBuffer
{
    float[] buffer;
    public float[]  getBuffer()
    {
        return buffer;
    }
    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbFloatColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new float[size];
    }
    /**
     * Cells hold DbReal values, since FLOAT and REAL columns both use this buffer.
     */
    public void updateCell(int n, DbValue value)
    {
        buffer[n] = ((DbReal)value).get();
    }
    public void refreshFromCell(int n, DbValue value)
    {
        ((DbReal)value).set(buffer[n]);
    }
    /**
     * Writes every cell, four bytes each, including null and unset cells.
     */
    protected void writeValueToFile(DataOutput os) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            os.writeFloat(buffer[i]);
    }
    /**
     * Reads exactly buffer.length floats; the segment size must match the writer's.
     */
    protected void readValueFromFile(DataInput is) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = is.readFloat();
    }
    
    /**
       Call this method to return buffer to garbage collector when
       you don't need this object and save memory
    */   
    public void clearMem() 
    {
        super.clearMem();
        buffer = null;
    }
}
