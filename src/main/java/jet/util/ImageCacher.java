package jet.util;

import java.awt.Image;
import java.io.File;

/**
 * The cache of the images of catalogs that ImageLoader reads through once one is set.
 */
public interface ImageCacher
{
    /**
     * The image of the file and its type, as {Image, Integer}.
     */
    public Object[] loadAnImage(String catalog, File imageFile);

    /**
     * The type of a cached image, -100 when it is not cached.
     */
    public int getCachedImageType(Image img);
}
