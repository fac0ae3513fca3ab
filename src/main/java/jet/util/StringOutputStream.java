/*
 * Collects bytes written through the OutputStream API into a StringBuffer, turning each byte into
 * one char without charset decoding. getString returns the text and empty discards it.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream {
    
    StringBuffer buffer;
    
    public StringOutputStream() {
        buffer = new StringBuffer();
    }
    
    /**
     * @see java.io.OutputStream#write(int)
     */
    public void write(int arg0) throws IOException {
        // The cast keeps sign extension, so a negative byte from write(byte[]) becomes a char near
        // U+FFFF.
        buffer.append((char) arg0);

    }
    
    public void write(byte[] b) throws IOException {
        write(b,0, b.length);
    }
    
    public void write(byte[] b, int off, int len) throws IOException { 
        int end = off + len;
        
        for(int i = off; i < end; i++) {
            write(b[i]);
        }
    }
    
    public String getString() {
        return buffer.toString();
    }
    
    public void empty() {
        buffer = new StringBuffer();        
    }
    /** 
     * flush is empty for StringOutputStream
     * @see java.io.OutputStream#flush()
     */

    public void flush() { }

}
