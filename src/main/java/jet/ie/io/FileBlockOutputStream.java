/*
 * Writes through to a RandomOutputable sink while reporting positions relative to a base offset
 * set by reset. reset moves the sink to the base. seek, getPosition and length convert between
 * relative and absolute offsets. Writes and skipBytes pass through unchanged.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomAccessable;
import jet.util.RandomOutputable;

public class FileBlockOutputStream extends OutputStream implements RandomAccessable {
    private RandomOutputable sink;
    
    /**
     * Absolute sink offset that counts as relative position zero.
     */
    long position = 0;
    
    public FileBlockOutputStream(RandomOutputable sink) {
        super();
        this.sink =sink;
    }
    
    public void reset(long position) throws IOException {
        this.position = position;
        sink.seek(position);
    }
    
    public void write(int b) throws IOException {
        sink.write(b);
    }
    
    public void write(byte b[]) throws IOException {
        sink.write(b);
    }
    
    public void write(byte b[], int off, int size) throws IOException {
        sink.write(b, off, size);
    }

    
    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#seek(long)
     */
    public void seek(long pos) throws IOException {
        // With base 100, seek(20) moves the sink to 120.
        sink.seek(pos + position);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#getPosition()
     */
    public long getPosition() throws IOException {
        // With the sink at 130 and base 100, this reports 30.
        return sink.getPosition() - position;
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#skipBytes(int)
     */
    public int skipBytes(int len) throws IOException {
        return sink.skipBytes(len);
    }

    /* (non-Javadoc)
     * @see jet.util.RandomAccessable#length()
     */
    public long length() throws IOException {
        return sink.length() - position ;
    }


}
