/*
 * Exposes a fixed-length window of a RandomInputable source as an InputStream. reset sets how many
 * bytes may be read and can also move the source; every read and skip passes through to the source
 * and counts the bytes consumed. Once the count reaches the window size, reads and skips throw
 * IOException instead of returning -1. Call reset before the first read, since the window starts
 * empty.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream extends InputStream {
    private RandomInputable source;
    
    /**
     * Byte budget for the current block; with read, the bytes consumed so far, available() is
     * available minus read.
     */
    int available = 0;
    int read = 0;
    
    public FileBlockInputStream(RandomInputable source) {
        this.source = source;
    }
    
    public void reset(long offset, int len) throws IOException {
        this.available = len;
        source.seek(offset);
        this.read = 0;
    }

    /**
     * Leaves the source where it is, so the new block starts wherever the previous reads stopped.
     */
    public void reset(int len) throws IOException {
        this.available = len;
        this.read = 0;
    }
    
    public int read() throws IOException {
        if (read < available) {
            int b = source.read();
            read++;
            return b;
        } else
            throw new IOException("End of Stream");
    }
    
    public int available() throws IOException {
        return available - read;
    }
    
    /**
     * Clamps the request to what remains: with 10 bytes left, skip(25) asks the source for 10. The
     * counter grows by what the source actually skipped.
     */
    public long skip(long len) throws IOException {
        int r = available();
        if (r == 0)
            throw new IOException("End of Stream");
        else {
            
            if (len < r) {
                r = (int)len;
            }
            int n = source.skipBytes(r);
            this.read += n;
            return n;
        }
    }

    public int read(byte[] b) throws IOException {
        int av = available();
        int req = b.length;
        if (av == 0) {
            throw new IOException("End of Stream");
        } else {
            if (req < av)
                av = req;
            int n = source.read(b, 0, av);
            // Only positive counts are added, so a -1 end-of-source result does not change the
            // counter.
            if (n > 0)
                this.read += n;
            return n;
        }
    }
    
    public int read(byte b[], int off, int len) throws IOException {
        int av = available();
        if (av == 0) {
            throw new IOException("End of Stream");
        } else {
            if (len < av)
                av = len;
            int n = source.read(b, off, av);
            if (n > 0)
                this.read += n;
            return n;
        }
    }

}
