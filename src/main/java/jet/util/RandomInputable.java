package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Data read at any position, as from a random access file.
 */
public interface RandomInputable extends DataInput, RandomAccessable
{
    /**
     * These reads return -1 at the end instead of throwing EOFException.
     */
    public int read() throws IOException;

    public int read(byte[] b, int off, int len) throws IOException;

    public int read(byte[] b) throws IOException;

    public void close() throws IOException;

    /**
     * Copies all the data to the file.
     */
    public void saveTo(String fileName) throws IOException;
}
