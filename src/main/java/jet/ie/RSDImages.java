/*
 * Writes a table of report images to a stream and reads it back. The table is keyed by URL string,
 * and each value is a two-element list: an in-memory Image or a file path, then an Integer picture
 * type. save writes a count, then for each entry the key, a flag telling whether image bytes
 * follow, either the path or the length-prefixed encoded bytes (gzipped when isZip is set), and
 * the type. load reads the same layout, decodes the bytes back into Images and waits for each to
 * finish loading. manage replaces path entries with loaded Images and detects their type from the
 * file header. The version given to the constructor decides whether load expects a stored type.
 */
package jet.ie;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.util.ImageLoader;
import jet.util.PictureFileFormatDetector;

public class RSDImages implements RSDObject
{
    /**
     * Null until load or setSrc runs; save ends in a VersionException while it is still null.
     */
    private Hashtable images;
    private boolean isZip;
    private int version;

    public RSDImages(boolean isZip, int version)
    {
        this.isZip = isZip;
        this.version = version;
    }

    public void save(DataOutputStream out) throws VersionException
    {
        try
        {
            if (images != null)
            {
                out.writeInt(images.size());
                Enumeration e = images.keys();
                while (e.hasMoreElements())
                {
                    String imgURL = (String) e.nextElement();
                    out.writeUTF(imgURL);
                    List data = (List) images.get(imgURL);
                    // Index 0 holds the Image or path, index 1 the Integer type; the type also
                    // chooses the encoder in encodeImage.
                    Object obj = data.get(0);
                    int type = ((Integer) data.get(1)).intValue();
                    if (obj instanceof String)
                    {
                        out.writeBoolean(false);
                        out.writeUTF((String) obj);
                    }
                    else
                    {
                        out.writeBoolean(true);
                        Image image = (Image) obj;
                        byte[] bytes = encodeImage(image, type);
                        byte[] tempBytes = null;
                        if (isZip)
                        {
                            // The compressed length, not the raw one, precedes the bytes, matching
                            // what load reads before unzipping.
                            tempBytes = ZipToolkit.GZip(bytes);
                            bytes = null;
                            out.writeInt(tempBytes.length);
                            out.write(tempBytes);
                        }
                        else
                        {
                            out.writeInt(bytes.length);
                            out.write(bytes);
                        }
                    }
                    // The type is written for every entry, after the image data, so streams saved
                    // here always carry it.
                    out.writeInt(type);
                }
            }
            else
                throw new VersionException(new Exception("image source not exist!!!"));
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }
    }

    public Object load(DataInput in) throws VersionException
    {
        images = new Hashtable();
        try
        {
            int size = in.readInt();
            for (int i = 0; i < size; ++i)
            {
                String imgURL = in.readUTF();
                List data = new ArrayList(2);
                if (in.readBoolean())
                {
                    int length = in.readInt();
                    // Exactly length bytes are read; a stream that ends early makes readFully
                    // throw, and the whole load fails.
                    byte[] bytes = readBytes(in, length);
                    Image img;
                    if (isZip)
                    {
                        bytes = ZipToolkit.UnGZip(bytes);
                        img = decodeImage(bytes);
                        bytes = null;
                    }
                    else
                        img = decodeImage(bytes);
                    // Blocks until the decoded Image has finished loading, so callers receive a
                    // ready image.
                    ExportUtil.waitImage(img);
                    data.add(0, img);
                }
                else
                {
                    data.add(0, in.readUTF());
                }
                // Streams below 0x20101 store no type, so -100 is kept, the same default manage
                // uses when detection fails.
                int type = -100;
                if (version >= 0x20101)
                    type = in.readInt();
                data.add(1, new Integer(type));
                images.put(imgURL, data);
            }
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }
        return images;
    }

    public boolean manage() throws VersionException
    {
        if (images != null)
        {
            String imgURL;
            List data;
            Image image;
            int type;
            Enumeration e = images.keys();
            while (e.hasMoreElements())
            {
                imgURL = (String) e.nextElement();
                data = (List) images.get(imgURL);
                Object obj = data.get(0);
                if (obj instanceof String)
                {
                    String filePath = (String) obj;
                    // Entries with an empty key are removed instead of loaded.
                    if (imgURL.equals(""))
                    {
                        images.remove(imgURL);
                        continue;
                    }
                    image = loadImage(filePath);
                    // When loading returns null the path stays in place, so save later writes it
                    // as a path entry.
                    if (image != null)
                    {
                        data.set(0, image);
                        type = -100;
                        try
                        {
                            // If the file header cannot be read, the type stays -100.
                            type = getPictureType(filePath);
                        }
                        catch (IOException ex)
                        {
                        }

                        data.set(1, new Integer(type));
                    }
                }
            }
            return true;
        }
        else
            return false;
    }

    private int getPictureType(String file) throws IOException
    {
        // Only the first 10 bytes go to the detector; in a shorter file the unread bytes stay
        // zero.
        byte[] fileHead = new byte[10];
        FileInputStream sourceInput = new FileInputStream(file);
        sourceInput.read(fileHead);
        sourceInput.close();
        int type = PictureFileFormatDetector.getPictureFileType(fileHead);
        return type;
    }

    public void setSrc(Object obj)
    {
        images = (Hashtable) obj;
    }

    public Object getSrc()
    {
        return images;
    }

    private byte[] encodeImage(Image image, int type) throws IOException
    {
        // Type 3 is encoded as PNG; every other type goes through the fully qualified encoder,
        // which writes into a byte array.
        if (type == 3)
        {
            ImageEncoder imgEncoder = new ImageEncoder();
            return imgEncoder.renderImageToPNG(image);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        com.mirevo.image.encoder.ImageEncoder encoder = new com.mirevo.image.encoder.ImageEncoder();
        DataOutputStream out = new DataOutputStream(baos);
        encoder.encode(image, out);
        return baos.toByteArray();
    }

    private static byte[] readBytes(DataInput in, int length) throws IOException
    {
        if (length < 0)
            throw new IOException("Invalid image length: " + length);
        // Reads in 8192-byte chunks so a large length does not allocate its full size up front;
        // for example, 20000 bytes are read as 8192, 8192 and 3616.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0)
        {
            int n = Math.min(remaining, buf.length);
            in.readFully(buf, 0, n);
            baos.write(buf, 0, n);
            remaining -= n;
        }
        return baos.toByteArray();
    }

    private Image decodeImage(byte[] imgBytes) throws IOException
    {
        // An empty array goes to the AWT toolkit; non-empty data goes through ImageIO, which
        // returns null when no reader recognizes it.
        if (imgBytes.length == 0)
        {
            return Toolkit.getDefaultToolkit().createImage(imgBytes);
        }
        InputStream input = new ByteArrayInputStream(imgBytes);
        return ImageIO.read(input);
    }

    private Image loadImage(String fileName)
    {
        return ImageLoader.loadImage("", fileName);
    }

    public void clear()
    {
        // getSrc returns this same table, so a table obtained from it is emptied as well.
        if (images != null)
        {
            images.clear();
            images = null;
        }
    }
}
