package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
    The class stores data double values as an array.
 */
public class DbDoubleColumnBuffer extends DbColumnBuffer
{
    /**
     * One double per cell; length equals the flag array length.
     */
    double[] buffer;       // as a container for double values
    /**
     * Not read or written by any code here.
     */
    boolean clearMem = false;

    public double[] getBuffer()
    {   
        return buffer;
    }
    /**
        Initializes a new instance of the class
        @param desc a column property.
        @param size a size of buffer.
    */
    public DbDoubleColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new double[size];
    }
    public void updateCell(int n, DbValue value)
    {
        buffer[n] = ((DbDouble)value).get();
    }

    public void refreshFromCell(int n, DbValue value)
    {
        ((DbDouble)value).set(buffer[n]);
    }
    /**
     * Writes every cell, including null or unset ones, eight bytes each after the flag bytes.
     */
    protected void writeValueToFile(DataOutput os) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            os.writeDouble(buffer[i]);
    }
    /**
     * Reads exactly buffer.length doubles, so the reader must be built with the same segment size
     * as the writer.
     */
    protected void readValueFromFile(DataInput is) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = is.readDouble();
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
