package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that can be used where data is read or written at any position.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable
{
    public RAFile(String name, String mode) throws FileNotFoundException
    {
        super(name, mode);
    }

    public RAFile(File file, String mode) throws FileNotFoundException
    {
        super(file, mode);
    }

    public long getPosition() throws IOException
    {
        return getFilePointer();
    }

    /**
     * Copies the whole file to another; the position is kept.
     */
    public void saveTo(String fileName) throws IOException
    {
        // The position is saved first and restored in finally, so the caller keeps its place even
        // if the copy fails.
        long pos = getFilePointer();
        FileOutputStream out = new FileOutputStream(fileName);
        try
        {
            seek(0);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end; it never returns 0 for this non-empty buffer.
            while ((n = read(buf)) > 0)
                out.write(buf, 0, n);
        }
        finally
        {
            out.close();
            seek(pos);
        }
    }
}
