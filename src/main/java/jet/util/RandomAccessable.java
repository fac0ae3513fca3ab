package jet.util;

import java.io.IOException;

/**
 * Data that can be read or written at any position.
 */
public interface RandomAccessable
{
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    /**
     * Returns how many bytes were actually skipped, which may be fewer than n.
     */
    public int skipBytes(int n) throws IOException;

    public long length() throws IOException;
}
