package util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A random access file of bytes. The Excel writer builds its records in it byte by byte (it
 * puts multi-byte values together itself, low byte first), then copies what it wrote to the
 * output and rewinds.
 */
public class RandomAccessStream extends RandomAccessFile
{
    private File path;

    /**
     * A stream kept in the file, opened with the mode of RandomAccessFile ("r" or "rw").
     */
    public RandomAccessStream(File f, String mode) throws IOException
    {
        super(f, mode);
        // The path is kept so releaseTempFile can delete the file once it is closed.
        path = f;
    }

    /**
     * A stream in a new temporary file of the folder (the system's temporary folder for null).
     */
    public static RandomAccessStream createTempFile(String dir, String prefix, String suffix, String mode)
            throws IOException
    {
        File d = dir == null ? null : new File(dir);
        // File.createTempFile fails on a folder that does not exist, so the folder is made first.
        if (d != null && !d.exists())
            d.mkdirs();
        // File.createTempFile uses the suffix as given, so "xls" becomes ".xls". A null suffix is
        // passed on, which gives ".tmp".
        if (suffix != null && !suffix.startsWith("."))
            suffix = "." + suffix;
        File f = File.createTempFile(prefix, suffix, d);
        // This removes the file at exit even when releaseTempFile is never called.
        f.deleteOnExit();
        return new RandomAccessStream(f, mode);
    }

    /**
     * Closes the file and deletes it when createTempFile made it.
     */
    public static void releaseTempFile(RandomAccessFile f) throws IOException
    {
        if (f == null)
            return;
        f.close();
        // A plain RandomAccessFile is only closed, because only a RandomAccessStream knows its
        // path.
        if (f instanceof RandomAccessStream)
            ((RandomAccessStream) f).path.delete();
    }

    public void writeByteArray(byte[] b) throws IOException
    {
        write(b);
    }

    public byte[] readByteArray(int n) throws IOException
    {
        byte[] b = new byte[n];
        readFully(b);
        return b;
    }

    public long getPointer() throws IOException
    {
        return getFilePointer();
    }

    /**
     * Copies the first n bytes of the stream to out; the position is left where it was.
     */
    public void write(long n, OutputStream out) throws IOException
    {
        long p = getFilePointer();
        // The copy always starts at offset 0, whatever the current position is. The position is
        // restored after the loop.
        seek(0);
        byte[] b = new byte[8192];
        long left = n;
        while (left > 0)
        {
            int r = read(b, 0, (int) Math.min(b.length, left));
            // If the file holds fewer than n bytes, the copy stops early without an error.
            if (r < 0)
                break;
            out.write(b, 0, r);
            left -= r;
        }
        seek(p);
    }
}
