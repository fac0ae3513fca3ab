/*
 * Adds a per-row nanos array alongside the long values kept by DbLongColumnBuffer, so timestamp
 * cells keep their fractional seconds when buffered. In the file the parent's block comes first
 * and then one int of nanos per row, and reading follows the same order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbTimestampColumnBuffer extends DbLongColumnBuffer
{
    int[] nanos;

    public int[] getNanos(){
    	return nanos;
    }
    public DbTimestampColumnBuffer( DbColDesc desc, int bufferSize )
    {
        super( desc, bufferSize );
        nanos = new int[bufferSize];
    }

    public void updateCell( int rowIndex, DbValue value )
    {
        // Stores the milliseconds and nanos of one row in the two parallel arrays at the same
        // index.
        buffer[rowIndex] = ((DbTimestamp)value).get();
        nanos[rowIndex] = ((DbTimestamp)value).getNanos();
    }

    public void refreshFromCell( int rowIndex, DbValue value )
    {
        ((DbTimestamp)value).set(buffer[rowIndex]);
        ((DbTimestamp)value).setNanos(nanos[rowIndex]);
    }

    protected void writeValueToFile( DataOutput out ) throws IOException
    {
        // Nanos are written after the whole parent block, one int per row in row order;
        // readValueFromFile must read them back in exactly this position.
        super.writeValueToFile(out);
        for (int i = 0; i < nanos.length; ++i)
            out.writeInt(nanos[i]);
    }

    protected void readValueFromFile( DataInput in ) throws IOException
    {
        super.readValueFromFile(in);
        for (int i = 0; i < nanos.length; ++i)
            nanos[i]= in.readInt();
    }

    public void clearMem()
    {
        super.clearMem();
        nanos = null;
    }
}
