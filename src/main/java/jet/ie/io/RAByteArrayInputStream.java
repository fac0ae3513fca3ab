/*
 * Adapts an in-memory byte array to RandomInputable by wrapping a JByteArrayInputStream in a
 * DataInputStream. The mark set at construction pins offset zero, so seek rewinds there and skips
 * forward to the absolute offset. Position, length and saving read the wrapped stream's fields.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;

import jet.util.RandomInputable;

public class RAByteArrayInputStream extends DataInputStream implements RandomInputable {
// bridge between RandomInputable and a byte array input stream

    public RAByteArrayInputStream(byte[] buf) {
        super(new JByteArrayInputStream(buf));
        // Marks offset zero; ByteArrayInputStream ignores the read limit, so every later reset
        // returns here.
        in.mark(0);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomInputable#seek(long)
     */
    public void seek(long pos) throws IOException {
        in.reset();
        // ByteArrayInputStream clamps the skip to the bytes left, so a pos past the end lands at
        // the end.
        in.skip(pos);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomInputable#getPosition()
     */
    public long getPosition() throws IOException {
        return ((JByteArrayInputStream)in).getPosition();
    }


    /* (non-Javadoc)
     * @see jet.util.RandomInputable#length()
     */
    public long length() throws IOException {
        return ((JByteArrayInputStream)in).length();
    }
    
    /**
     * The wrapped saveTo also rewinds the read position to zero.
     */
    public void saveTo(String file) throws IOException {
        ((JByteArrayInputStream)in).saveTo(file);
    }


}
