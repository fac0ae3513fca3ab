/*
 * Shows another RandomInputable's data from a fixed offset onward as data of its own. Positions
 * passed to seek, or given by getPosition and length, are shifted by the offset. Every read goes
 * straight to the wrapped source, so reads here and on the whole move one shared position.
 */
package jet.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The part of random access data that starts at an offset, read as data of its own: position 0
 * is the offset.
 */
public class BlockRAInput implements RandomInputable
{
    private RandomInputable in;
    private long offset;

    public BlockRAInput(RandomInputable in, long offset) throws IOException
    {
        this.in = in;
        this.offset = offset;
        // Moves the wrapped source to the offset, so reads right after construction begin at this
        // view's position 0.
        in.seek(offset);
    }

    /**
     * With offset 100, seek(20) moves the wrapped source to 120, and getPosition then gives 120 -
     * 100 = 20.
     */
    public void seek(long pos) throws IOException { in.seek(offset + pos); }
    public long getPosition() throws IOException { return in.getPosition() - offset; }
    /**
     * A wrapped source of 500 bytes with offset 100 gives a length of 400 here.
     */
    public long length() throws IOException { return in.length() - offset; }
    public int skipBytes(int n) throws IOException { return in.skipBytes(n); }

    /**
     * The data is shared with the whole, which stays open.
     */
    public void close() throws IOException
    {
    }

    public void saveTo(String fileName) throws IOException
    {
        // Keeps the caller's position, because the copy reads from the offset to the end; the
        // finally block puts it back even when opening is past and writing fails.
        long pos = in.getPosition();
        FileOutputStream out = new FileOutputStream(fileName);
        try
        {
            in.seek(offset);
            byte[] buf = new byte[8192];
            int n;
            // Copies until read gives 0 or -1, so everything from the offset to the end of the
            // wrapped source goes to the file.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        finally
        {
            out.close();
            in.seek(pos);
        }
    }

    public int read() throws IOException { return in.read(); }
    public int read(byte[] b, int off, int len) throws IOException { return in.read(b, off, len); }
    public int read(byte[] b) throws IOException { return in.read(b); }
    public void readFully(byte[] b) throws IOException { in.readFully(b); }
    public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
    public boolean readBoolean() throws IOException { return in.readBoolean(); }
    public byte readByte() throws IOException { return in.readByte(); }
    public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
    public short readShort() throws IOException { return in.readShort(); }
    public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
    public char readChar() throws IOException { return in.readChar(); }
    public int readInt() throws IOException { return in.readInt(); }
    public long readLong() throws IOException { return in.readLong(); }
    public float readFloat() throws IOException { return in.readFloat(); }
    public double readDouble() throws IOException { return in.readDouble(); }
    public String readLine() throws IOException { return in.readLine(); }
    public String readUTF() throws IOException { return in.readUTF(); }
}
