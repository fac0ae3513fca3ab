package jet.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data kept in memory that is read and written at any position, like a random access file.
 */
public class RandomByteArrayInputOutput implements RandomInputOutputable
{
    /**
     * The data is the first count bytes of buf, and bytes past count are always zero. pos is the
     * next byte to read or write and may equal count.
     */
    private byte[] buf = new byte[4096];
    private int count = 0;
    private int pos = 0;

    /**
     * DataInputStream supplies the big-endian decoding and the EOFException at the end. Its inner
     * stream moves pos itself, so reads and writes share one position.
     */
    private final DataInputStream din = new DataInputStream(new InputStream()
    {
        public int read()
        {
            return pos < count ? buf[pos++] & 0xFF : -1;
        }

        public int read(byte[] b, int off, int len)
        {
            // A zero-length read returns 0 even at the end, as InputStream requires; otherwise -1
            // marks the end.
            if (len == 0)
                return 0;
            if (pos >= count)
                return -1;
            int n = Math.min(len, count - pos);
            System.arraycopy(buf, pos, b, off, n);
            pos += n;
            return n;
        }
    });

    private final DataOutputStream dout = new DataOutputStream(new OutputStream()
    {
        public void write(int b)
        {
            ensure(pos + 1);
            buf[pos++] = (byte) b;
            // Writing before the end overwrites; count grows only when a write passes it.
            if (pos > count)
                count = pos;
        }

        public void write(byte[] b, int off, int len)
        {
            ensure(pos + len);
            System.arraycopy(b, off, buf, pos, len);
            pos += len;
            if (pos > count)
                count = pos;
        }
    });

    private void ensure(int size)
    {
        if (size > buf.length)
        {
            // Doubling keeps appends cheap. A 4096-byte buffer asked to hold 5000 bytes grows to
            // 8192, and asked to hold 10000 grows to 10000.
            byte[] b = new byte[Math.max(size, buf.length * 2)];
            // Only the first count bytes are copied, since nothing past count has been written.
            System.arraycopy(buf, 0, b, 0, count);
            buf = b;
        }
    }

    public void seek(long p) throws IOException
    {
        if (p < 0)
            throw new EOFException();
        // Seeking past the end makes length() p, and the gap reads as zero bytes.
        ensure((int) p);
        if (p > count)
            count = (int) p;
        pos = (int) p;
    }

    public long getPosition()
    {
        return pos;
    }

    public long length()
    {
        return count;
    }

    public int skipBytes(int n)
    {
        // Unlike seek, skipBytes never passes the end, and a negative n skips nothing.
        int skip = Math.max(0, Math.min(n, count - pos));
        pos += skip;
        return skip;
    }

    public void saveTo(String fileName) throws IOException
    {
        FileOutputStream out = new FileOutputStream(fileName);
        try
        {
            // Only the count bytes of data are written, not the spare room in buf; the position is
            // not changed.
            out.write(buf, 0, count);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Nothing is released, and the data can still be read after close.
     */
    public void close()
    {
    }

    public int read() throws IOException { return din.read(); }
    public int read(byte[] b, int off, int len) throws IOException { return din.read(b, off, len); }
    public int read(byte[] b) throws IOException { return din.read(b, 0, b.length); }
    public void readFully(byte[] b) throws IOException { din.readFully(b); }
    public void readFully(byte[] b, int off, int len) throws IOException { din.readFully(b, off, len); }
    public boolean readBoolean() throws IOException { return din.readBoolean(); }
    public byte readByte() throws IOException { return din.readByte(); }
    public int readUnsignedByte() throws IOException { return din.readUnsignedByte(); }
    public short readShort() throws IOException { return din.readShort(); }
    public int readUnsignedShort() throws IOException { return din.readUnsignedShort(); }
    public char readChar() throws IOException { return din.readChar(); }
    public int readInt() throws IOException { return din.readInt(); }
    public long readLong() throws IOException { return din.readLong(); }
    public float readFloat() throws IOException { return din.readFloat(); }
    public double readDouble() throws IOException { return din.readDouble(); }
    /**
     * Each byte becomes one char, as in DataInput.readLine. A line ends at \n, \r or \r\n, and a
     * last line with no terminator is still returned.
     */
    public String readLine() throws IOException
    {
        if (pos >= count)
            return null;
        StringBuffer sb = new StringBuffer();
        while (pos < count)
        {
            char c = (char) (buf[pos++] & 0xFF);
            if (c == '\n')
                break;
            if (c == '\r')
            {
                // A \r followed by \n is one terminator, so the \n is not read as an empty line.
                if (pos < count && buf[pos] == '\n')
                    pos++;
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }
    public String readUTF() throws IOException { return din.readUTF(); }

    public void write(int b) throws IOException { dout.write(b); }
    public void write(byte[] b) throws IOException { dout.write(b, 0, b.length); }
    public void write(byte[] b, int off, int len) throws IOException { dout.write(b, off, len); }
    public void writeBoolean(boolean v) throws IOException { dout.writeBoolean(v); }
    public void writeByte(int v) throws IOException { dout.writeByte(v); }
    public void writeShort(int v) throws IOException { dout.writeShort(v); }
    public void writeChar(int v) throws IOException { dout.writeChar(v); }
    public void writeInt(int v) throws IOException { dout.writeInt(v); }
    public void writeLong(long v) throws IOException { dout.writeLong(v); }
    public void writeFloat(float v) throws IOException { dout.writeFloat(v); }
    public void writeDouble(double v) throws IOException { dout.writeDouble(v); }
    public void writeBytes(String s) throws IOException { dout.writeBytes(s); }
    public void writeChars(String s) throws IOException { dout.writeChars(s); }
    public void writeUTF(String s) throws IOException { dout.writeUTF(s); }
}
