package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a digest of the pixels of an image, so that images with the same pixels get the same
 * number (and are written once).
 */
public class MessageDigestMaker
{
    private MessageDigest md;

    public MessageDigestMaker()
    {
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 is required on every Java platform, so this is not expected to be reached.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * The digest of the size and pixels of the image, as an int; 0 for an image whose pixels
     * cannot be read.
     */
    public synchronized Integer generate(Image image)
    {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // An image not yet loaded reports -1 here and gets 0.
        if (w <= 0 || h <= 0)
            return new Integer(0);
        int[] pixels = new int[w * h];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
        try
        {
            if (!pg.grabPixels())
                return new Integer(0);
        }
        catch (InterruptedException e)
        {
            return new Integer(0);
        }
        // md is shared and reset on every call, which is why generate is synchronized.
        md.reset();
        // Width and height go in first, so a 2x3 and a 3x2 image with the same pixel sequence
        // differ.
        update(w);
        update(h);
        for (int i = 0; i < pixels.length; i++)
            update(pixels[i]);
        byte[] d = md.digest();
        // Only the first four digest bytes are used, big-endian, so different images can share a
        // number.
        return new Integer(((d[0] & 0xFF) << 24) | ((d[1] & 0xFF) << 16) | ((d[2] & 0xFF) << 8) | (d[3] & 0xFF));
    }

    /**
     * Feeds the int big-endian, one byte at a time.
     */
    private void update(int v)
    {
        md.update((byte) (v >>> 24));
        md.update((byte) (v >>> 16));
        md.update((byte) (v >>> 8));
        md.update((byte) v);
    }
}
