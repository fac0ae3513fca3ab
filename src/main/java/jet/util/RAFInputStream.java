package jet.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads random access data from its current position on.
 */
public class RAFInputStream extends InputStream
{
    private RandomInputable in;

    public RAFInputStream(RandomInputable in) throws IOException
    {
        // A null source fails here instead of at the first read.
        if (in == null)
            throw new IOException("no input");
        this.in = in;
    }

    public int read() throws IOException
    {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return in.read(b, off, len);
    }

    public long skip(long n) throws IOException
    {
        long left = in.length() - in.getPosition();
        // InputStream.skip may skip fewer than n bytes, so a negative n or a position past the end
        // skips 0.
        long skip = Math.max(0, Math.min(n, left));
        in.seek(in.getPosition() + skip);
        return skip;
    }

    public int available() throws IOException
    {
        // available() returns an int, so a long remainder is capped at Integer.MAX_VALUE.
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, in.length() - in.getPosition()));
    }

    public void close() throws IOException
    {
        in.close();
    }
}
