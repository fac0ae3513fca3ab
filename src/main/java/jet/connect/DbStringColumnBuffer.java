package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Buffers one string per row and writes them to a file as fixed-size records: a 4-byte length,
 * then exactly precision * 3 bytes of data (the most a character takes in UTF8).
 */
public class DbStringColumnBuffer extends DbColumnBuffer
{
    String[] buffer;
    private final int maxLength;
	public String[] getBuffer(){
		return buffer;
	}
    public DbStringColumnBuffer( DbColDesc desc, int bufferSize )
    {
        super( desc, bufferSize );
        buffer = new String[bufferSize];
        if ( desc.getEncodingName().equals("UTF8") )
            utf8 = true;

        maxLength = desc.getPrecision();
    }

    /** the bytes of a record's data: precision characters of at most 3 bytes each */
    static int dataBytes(DbColDesc desc)
    {
        return desc.getPrecision() * 3;
    }

    public void updateCell( int rowIndex, DbValue value )
    {
        buffer[rowIndex] = ((DbChar)value).get();
        // Cuts by characters to precision, which the file record holds in UTF8.
        if (buffer[rowIndex] != null && buffer[rowIndex].length() > maxLength)
            buffer[rowIndex] = buffer[rowIndex].substring(0, maxLength);
    }

    public void refreshFromCell( int rowIndex, DbValue value )
    {
        ((DbChar)value).set(buffer[rowIndex]);
    }

    boolean utf8 = false;
    protected void writeValueToFile( DataOutput out ) throws IOException
    {
        byte[] b;
        int loopCount;
        int dataLen;
        int maxDataLen;
        int remainding;

        maxDataLen = dataBytes(colDesc);

        for ( int r = 0; r < buffer.length; ++r )
        {
            if ( isNull( r ) )
            {
                // Null rows still take a full record (length 0 and maxDataLen zero bytes), so every
                // row is the same size and reads stay aligned.
                out.writeInt(0);
                for ( int i = 0; i < maxDataLen; ++i)
                    out.write(0);
                continue;
            }

            if ( buffer[r] == null )
                buffer[r] = "";

            try
            {
                if ( utf8 )
                    b = buffer[r].getBytes("UTF8");
                else
                    b = buffer[r].getBytes();
            }
            catch (Exception e)
            {
                // If encoding fails, the row is written as an empty value.
                b = new byte[0];
            }

            dataLen = b.length;

            // With precision 10, "abc" is written as 3, then its 3 bytes, then 27 zero bytes: 34
            // bytes in all.
            if ( dataLen < maxDataLen )
            {
                out.writeInt( dataLen );
                out.write( b )   ;

                remainding = maxDataLen - dataLen;

                for ( int i = 0; i < remainding; ++i )
                    out.write( 0 );
            }
            else
            {
                out.writeInt(maxDataLen);
                out.write(b, 0, maxDataLen);
            }
        }
    }

    protected void readValueFromFile( DataInput in ) throws IOException
    {
        byte[] b;
        int len;
        int offset = 0;
        int maxDataLen = dataBytes(colDesc);

        b = new byte[maxDataLen];
        len = buffer.length;

        int dataLen;
        for ( int r = 0; r < len; ++ r)
        {
            dataLen = in.readInt();
            // The whole padded block is read for every row, null or not, to mirror the write
            // layout.
            in.readFully(b);

            // Null rows and zero-length values both come back as "".
            if (isNull(r) || dataLen ==0)
            {
                buffer[r] = "";
                continue;
            }

            if ( utf8 )
                buffer[r] = new String( b, 0, dataLen, "UTF8" );
            else
                buffer[r] = new String( b, 0, dataLen );
        }
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
