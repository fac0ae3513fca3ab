package util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A random-access stream of bytes kept in a file. The Excel writer builds its records in it byte
 * by byte (it puts multi-byte values together itself, low byte first), then copies what it wrote
 * to the output and rewinds.
 */
public class RandomAccessStream
{
    private RandomAccessFile file;
    private File path;

    /**
     * A stream kept in the file, opened with the mode of RandomAccessFile ("r" or "rw").
     */
    public RandomAccessStream(File f, String mode) throws IOException
    {
        path = f;
        file = new RandomAccessFile(f, mode);
    }

    /**
     * A stream in a new temporary file of the folder (the system's temporary folder for null).
     */
    public static RandomAccessStream createTempFile(String dir, String prefix, String suffix, String mode)
            throws IOException
    {
        File d = dir == null ? null : new File(dir);
        if (d != null && !d.exists())
            d.mkdirs();
        if (suffix != null && !suffix.startsWith("."))
            suffix = "." + suffix;
        File f = File.createTempFile(prefix, suffix, d);
        f.deleteOnExit();
        return new RandomAccessStream(f, mode);
    }

    /**
     * Closes the stream and deletes its temporary file.
     */
    public static void releaseTempFile(RandomAccessStream s) throws IOException
    {
        if (s == null)
            return;
        s.close();
        s.path.delete();
    }

    public void writeByte(int b) throws IOException
    {
        file.write(b);
    }

    public void writeByteArray(byte[] b) throws IOException
    {
        file.write(b);
    }

    /**
     * The next byte; throws java.io.EOFException at the end.
     */
    public byte readByte() throws IOException
    {
        return file.readByte();
    }

    public byte[] readByteArray(int n) throws IOException
    {
        byte[] b = new byte[n];
        file.readFully(b);
        return b;
    }

    public long getPointer() throws IOException
    {
        return file.getFilePointer();
    }

    public void seek(long p) throws IOException
    {
        file.seek(p);
    }

    /**
     * Copies the first n bytes of the stream to out; the position is left where it was.
     */
    public void write(long n, OutputStream out) throws IOException
    {
        long p = file.getFilePointer();
        file.seek(0);
        byte[] b = new byte[8192];
        long left = n;
        while (left > 0)
        {
            int r = file.read(b, 0, (int) Math.min(b.length, left));
            if (r < 0)
                break;
            out.write(b, 0, r);
            left -= r;
        }
        file.seek(p);
    }

    public void close() throws IOException
    {
        file.close();
    }
}
