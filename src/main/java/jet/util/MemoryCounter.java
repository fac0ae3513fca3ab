package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Estimates the memory that a loaded image holds: four bytes a pixel, or the length of the
 * bytes of an image kept undecoded.
 */
public class MemoryCounter
{
    public long estimate(Object obj)
    {
        if (obj instanceof BufferedImage)
        {
            BufferedImage bi = (BufferedImage) obj;
            // Computed in long so large images do not overflow int: 50000 x 50000 x 4 exceeds
            // 2^31.
            return (long) bi.getWidth() * bi.getHeight() * 4;
        }
        if (obj instanceof Image)
        {
            Image img = (Image) obj;
            int w = img.getWidth(null);
            int h = img.getHeight(null);
            // An unknown size, such as that of an image not yet loaded, counts as 0.
            return w > 0 && h > 0 ? (long) w * h * 4 : 0;
        }
        if (obj instanceof byte[])
            return ((byte[]) obj).length;
        // Any other object counts as 0.
        return 0;
    }
}
