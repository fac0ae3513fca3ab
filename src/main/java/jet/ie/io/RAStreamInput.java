/*
 * Presents a sequential InputStream as random-access input by copying its bytes on demand into a
 * seekable buffer, a temporary file or, failing that, an in-memory byte array. Every read, skip
 * and forward seek first calls fillBuffer with the bytes it needs, which appends just enough from
 * the stream to the buffer's end and restores the position, then delegates to the buffer. Writes
 * go straight to the buffer at its current position. readLine alone reads the source stream
 * directly. close releases both and deletes the temporary file.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;

import jet.ReportEnv;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

public class RAStreamInput implements RandomInputable
{
    /**
     * Holds every byte copied from the source so far, so a position here equals the offset in the
     * source stream.
     */
    protected RandomInputOutputable impl;
    protected InputStream  in = null;
    File tempFile;
    /**
     * Expected total length of the source: 0 means unknown until length() asks the stream, and
     * negative means unknown with end of stream accepted, after which it becomes the buffered
     * length.
     */
    private long available;

    public RAStreamInput(InputStream _is, long available) throws IOException {
        in = _is;
        this.available = available;
        try {
            tempFile = new TempFile(ReportEnv.temporaryPath,"raf").createTempFile();
            impl = new RAFile(tempFile, "rw");
        }
        catch (Throwable t) {
            // fall back to an in-memory buffer when no temporary file can be used
            impl = new RandomByteArrayInputOutput();
        }
    }


    public int skipBytes(int n) throws IOException
    {
        // Filling first lets the skip cover bytes that have not yet been copied from the stream.
        fillBuffer(n);

        return impl.skipBytes(n);
    }


    public void close() throws IOException
    {
        try {
            in.close();
        }
        catch (Throwable t) {
        }
        try {
            impl.close();
        }
        catch (Exception tc) {

        }
        finally {
            // Runs even when closing the buffer fails, so the temporary file is still removed.
            if (tempFile != null)
                tempFile.delete();
        }
    }


    public int read() throws IOException
    {
        fillBuffer(1);
        return impl.read();
    }


    public int read(byte[] b, int off, int len) throws IOException
    {
        fillBuffer(len);
        return impl.read(b, off, len);
    }


    public int read(byte[] b) throws IOException
    {
        fillBuffer(b.length);

        return impl.read(b);
    }


    public void saveTo(String fileName) throws IOException {
        impl.saveTo(fileName);
    }


    public void readFully(byte[] b) throws IOException
    {
        fillBuffer(b.length);
        impl.readFully(b);
    }


    public void readFully(byte[] b, int off, int len) throws IOException
    {
        fillBuffer(len);
        impl.readFully(b, off, len);
    }


    public boolean readBoolean() throws IOException
    {
        fillBuffer(1);
        return impl.readBoolean();
    }


    public byte readByte() throws IOException
    {
        fillBuffer(1);
        return impl.readByte();
    }


    public int readUnsignedByte() throws IOException
    {
        fillBuffer(1);
        return impl.readUnsignedByte();
    }


    public short readShort() throws IOException
    {
        fillBuffer(2);
        return impl.readShort();
    }


    public int readUnsignedShort() throws IOException
    {
        fillBuffer(2);
        return impl.readUnsignedShort();
    }


    public char readChar() throws IOException
    {
        fillBuffer(2);
        return impl.readChar();
    }


    public int readInt() throws IOException
    {
        fillBuffer(4);
        return impl.readInt();
    }


    public long readLong() throws IOException
    {
        fillBuffer(8);
        return impl.readLong();
    }


    public float readFloat() throws IOException
    {
        fillBuffer(4);
        return impl.readFloat();
    }


    public double readDouble() throws IOException
    {
        fillBuffer(8);
        return impl.readDouble();
    }


    public String readLine() throws IOException
    {
        // Reads from the source stream rather than the buffer, so the bytes it consumes are not
        // buffered and the buffer's position does not move.
        InputStream		in = this.in;
        char			chars[] = new char[128];
        int				c, i= 0, remaining = chars.length;

        loop: while (true) {
            switch (c = in.read()) {
            case -1:
            case '\n':
                break loop;

            case '\r':
                int d = in.read();

                if (d != '\n' && d != -1) {
                    // A lone carriage return ends the line, and the byte after it is pushed back;
                    // the stream is wrapped once and kept in this.in so later reads see the
                    // returned byte.
                    if (!(in instanceof PushbackInputStream))
                        in = this.in = new PushbackInputStream(in);

                    ((PushbackInputStream)in).unread(d);
                }
                break loop;

            default:
                // With 128 characters stored, remaining is 0, so the next character makes it -1
                // and the array grows to 256, leaving 127 free slots after this character.
                if (--remaining < 0)
                {
                    char grown[] = new char[i + 128];
                    System.arraycopy(chars, 0, grown, 0, i);
                    chars = grown;
                    remaining = chars.length - i - 1;
                }
                chars[i++] = (char)c;
            }
        }

        // Returns null only at end of stream with nothing read, so an empty line still yields an
        // empty string.
        if (c == -1 && i == 0)
            return null;
        return String.copyValueOf(chars, 0, i);
    }


    public String readUTF() throws IOException
    {
        // Decodes the modified UTF-8 form written by DataOutput.writeUTF, a two-byte length
        // followed by that many bytes, reading each byte through the buffered readers.
        int utflen = readUnsignedShort();
        char str[] = new char[utflen];
        int count = 0, strlen = 0, c, char2, char3;

        for (; count<utflen; ) {
            switch ((c = readUnsignedByte()) >> 4) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                count++;
                str[strlen++] = (char)c;
                break;

            case 12: case 13:
                if ((count += 2) > utflen)
                    throw new UTFDataFormatException();
                if (((char2 = readUnsignedByte()) & 0xC0) != 0x80)
                    throw new UTFDataFormatException();
                // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                str[strlen++] = (char)(((c & 0x1F) << 6) | (char2 & 0x3F));
                break;

            case 14:
                if ((count += 3) > utflen)
                    throw new UTFDataFormatException();
                char2 = readUnsignedByte();
                char3 = readUnsignedByte();
                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                    throw new UTFDataFormatException();
                str[strlen++] = (char)(((c & 0xF) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
                break;

            default: throw new UTFDataFormatException();
            }
        }
        return new String(str, 0, strlen);
    }


    public void write(int b) throws IOException {
        impl.write(b);
    }


    public void write(byte[] b, int off, int len) throws IOException {
        impl.write(b, off, len);
    }


    public void write(byte[] b) throws IOException {
        impl.write(b);
    }


    public void seek(long pos) throws IOException {
        // Seeking forward first copies the bytes up to the target: at position 10 with pos 50,
        // fillBuffer(40) extends the buffer to at least 50 bytes.
        if (pos > impl.getPosition()) {
            fillBuffer(pos - impl.getPosition());
        }
        impl.seek(pos);
    }


    public long getPosition() throws IOException {
        return impl.getPosition();
    }


    public long length() throws IOException {
        // The answer from in.available() is kept, so later calls return it without asking again.
        if (available == 0)
            available = in.available();

        return available;
    }


    /**
     * Copies enough bytes from the source stream to the end of the buffer so that
     * <code>read</code> bytes are available from the current position.
     */
    private final void fillBuffer(long read) throws IOException
    {
        long len = impl.length();
        // Once the whole expected length is buffered there is nothing left to copy.
        if (available != 0 && len == available) return;
        long start = impl.getPosition();
        long buffered = len - start;
        // With 100 bytes buffered, position 90 and a request for 20, buffered is 10 and missing is
        // 10, so 10 bytes are read; if missing is zero or less nothing is read.
        long missing = read - buffered;
        int totalB = (int)missing;
        byte buf[] = new byte[1024];
        int chunk = buf.length, r_len, position = totalB;
        // New bytes are always appended at the buffer's end, and the position is restored
        // afterwards so the caller reads from where it was.
        impl.seek(len);
        while (position > 0) {
            r_len = in.read(buf, 0, position > chunk ? chunk : position);
            if ( r_len == -1) {
                impl.seek(start);
                // A source of unknown length ends here; the buffer's reads report any shortfall.
                if (available < 0) {
                    available = impl.length();
                    return;
                }
                throw new IOException("End of file");
            }
            position -= r_len;
            impl.write(buf, 0, r_len);
        }
        impl.seek(start);
    }
}
