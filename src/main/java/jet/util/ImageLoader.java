package jet.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * Loads the images that pictures name, from the folder of their catalog or report, and
 * remembers the format type of each image it loaded (see PictureFileFormatDetector; -100 marks a
 * file that is missing or cannot be read). The images that formulas of a result pick by name are
 * saved with the result (saveChgByMapping) and found again by name once it is loaded.
 */
public class ImageLoader
{
    public static final int NOT_LOADED = -100;

    private static ImageCacher cacher = null;

    /**
     * Weak keys let an image's type go once the image itself is no longer used. Each use locks the
     * map, as WeakHashMap is not synchronized.
     */
    private static Map imageTypes = new WeakHashMap();

    /**
     * Result key to a table of image name to the bytes of the image file.
     */
    private static Hashtable mappings = new Hashtable();

    private String path;
    private String name;

    public ImageLoader(String path, String name)
    {
        this.path = path;
        this.name = name;
    }

    public static void setImageCacher(ImageCacher c)
    {
        cacher = c;
    }

    /**
     * The image and its type, as {Image, Integer}.
     */
    public Object[] loadImageDesc()
    {
        File f = new File(getFilePath(path, name));
        // The cacher is used only for an image with a catalog path; others are read from the file
        // each time.
        if (cacher != null && path != null && path.length() > 0)
            return cacher.loadAnImage(path, f);
        return loadImageFromFile(f, true);
    }

    /**
     * Whether the name is that of an image file (by its extension).
     */
    public static boolean isFileFormat(String name)
    {
        if (name == null)
            return false;
        String n = name.trim().toLowerCase();
        return n.endsWith(".gif") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".bmp");
    }

    /**
     * The path of an image named relative to a folder (or to the folder of a file); the name as
     * it is when it is absolute or no such file exists.
     */
    public static String getFilePath(String path, String name)
    {
        if (name == null || new File(name).isAbsolute() || path == null || path.length() == 0)
            return name;
        File base = new File(path);
        // A path to a file resolves against its folder: "reports/a.cls" with "img/x.png" gives the
        // absolute form of "reports/img/x.png" when that exists.
        if (base.isFile())
            base = base.getParentFile();
        File f = new File(base, name);
        return f.exists() ? f.getAbsolutePath() : name;
    }

    /**
     * The type of the image file, from its first bytes.
     */
    public static int getImageType(File f)
    {
        byte[] head = new byte[10];
        try
        {
            FileInputStream in = new FileInputStream(f);
            try
            {
                // Up to 10 bytes are read. An empty file gives -100, and a missing one throws and
                // gives -100 too.
                if (in.read(head) <= 0)
                    return NOT_LOADED;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            return NOT_LOADED;
        }
        return PictureFileFormatDetector.getPictureFileType(head);
    }

    /**
     * The type of an image loaded before; unknown (2) when it was not loaded here.
     */
    public static int getImageType(Image img)
    {
        if (img == null)
            return NOT_LOADED;
        Integer t;
        synchronized (imageTypes)
        {
            t = (Integer) imageTypes.get(img);
        }
        if (t != null)
            return t.intValue();
        // The cacher is asked only for images whose type this class has not recorded.
        if (cacher != null)
        {
            int type = cacher.getCachedImageType(img);
            if (type != NOT_LOADED)
                return type;
        }
        return PictureFileFormatDetector.UNKNOWN;
    }

    /**
     * Remembers the type of an image decoded elsewhere.
     */
    public static void backupImageType(Image img, Integer type)
    {
        synchronized (imageTypes)
        {
            imageTypes.put(img, type);
        }
    }

    /**
     * Reads the image file: {Image, Integer type}; the image is null and the type -100 when the
     * file cannot be read as an image.
     */
    public static Object[] loadImageFromFile(File f, boolean wait)
    {
        int type = getImageType(f);
        Image img = null;
        // A file that cannot be opened, or is empty, is not passed to ImageIO.
        if (type != NOT_LOADED)
        {
            try
            {
                img = ImageIO.read(f);
            }
            catch (IOException e)
            {
                img = null;
            }
        }
        // ImageIO.read gives null when no reader knows the format; that too yields -100.
        if (img == null)
            return new Object[] { null, new Integer(NOT_LOADED) };
        backupImageType(img, new Integer(type));
        return new Object[] { img, new Integer(type) };
    }

    /**
     * The image of that name: one saved with a loaded result, else the file in the folder of the
     * catalog; null when there is none.
     */
    public static Image loadImage(String catalog, String name)
    {
        synchronized (mappings)
        {
            // The saved images of every loaded result are searched in no fixed order; the first
            // result holding the name wins.
            for (java.util.Enumeration e = mappings.elements(); e.hasMoreElements();)
            {
                byte[] bytes = (byte[]) ((Hashtable) e.nextElement()).get(name);
                if (bytes != null)
                {
                    try
                    {
                        // A saved copy that cannot be decoded gives null here; the file in the
                        // catalog folder is not tried.
                        Image img = ImageIO.read(new ByteArrayInputStream(bytes));
                        if (img != null)
                            backupImageType(img, new Integer(PictureFileFormatDetector.getPictureFileType(bytes)));
                        return img;
                    }
                    catch (IOException ex)
                    {
                        return null;
                    }
                }
            }
        }
        return (Image) loadImageFromFile(new File(getFilePath(catalog, name)), true)[0];
    }

    /**
     * Writes the images of the names (found relative to the catalog): the count, then for each
     * its name and the length and bytes of its file (length -1 for a missing file).
     */
    public static void saveChgByMapping(DataOutput out, String catalogPath, List names) throws IOException
    {
        // The layout must match loadChgByMapping: an int count, then for each name its UTF name,
        // an int length and the bytes.
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++)
        {
            String n = (String) names.get(i);
            out.writeUTF(n);
            File f = new File(getFilePath(catalogPath, n));
            if (!f.isFile())
            {
                // -1 marks a missing file. The reader skips it, and loadImage then looks for the
                // file itself.
                out.writeInt(-1);
                continue;
            }
            byte[] bytes = new byte[(int) f.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try
            {
                in.readFully(bytes);
            }
            finally
            {
                in.close();
            }
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    /**
     * Reads the images that saveChgByMapping wrote and keeps them under the key of the result.
     */
    public static void loadChgByMapping(DataInput in, String key) throws IOException
    {
        Hashtable table = new Hashtable();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            String n = in.readUTF();
            int len = in.readInt();
            if (len < 0)
                continue;
            byte[] bytes = new byte[len];
            in.readFully(bytes);
            table.put(n, bytes);
        }
        // The table is kept only after all entries were read, so a failed read leaves the key's
        // earlier table; a key loaded again replaces it.
        mappings.put(key, table);
    }

    /**
     * Forgets the images kept for the result.
     */
    public static void releaseChgByMapping(String key) throws IOException
    {
        // Hashtable rejects a null key, so null is ignored here.
        if (key != null)
            mappings.remove(key);
    }
}
