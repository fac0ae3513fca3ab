package jet.util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Data written at any position, as to a random access file.
 */
public interface RandomOutputable extends DataOutput, RandomAccessable
{
    /**
     * close is declared here too, so an object known only as output can be closed.
     */
    public void close() throws IOException;
}
