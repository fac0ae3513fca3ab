/*
 * Byte-array input stream that exposes its protected read position and byte count, and can write
 * all buffered bytes to a file.
 */
package jet.ie.io;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JByteArrayInputStream extends ByteArrayInputStream {

    public JByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    public long getPosition() throws IOException {
        return pos;
    }


    public long length() throws IOException {
        return count;
    }
    
    public void saveTo(String filename) throws IOException {
        FileOutputStream out = new FileOutputStream(filename);
        // Rewinds the read position as a side effect. The write covers all count bytes either way.
        pos = 0;
        out.write(buf, 0, count);
        out.close();
    }


}
