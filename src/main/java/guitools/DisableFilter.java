package guitools;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Makes the disabled look of an image of the given size: the pixels that stand out from the
 * background become an etched grey, the others take the background colour.
 */
public class DisableFilter extends RGBImageFilter
{
    private int width, height;
    private int background;
    private int shadow;
    private int highlight;

    public DisableFilter(int width, int height, Color background)
    {
        this.width = width;
        this.height = height;
        Color bg = background == null ? Color.lightGray : background;
        this.background = bg.getRGB();
        this.shadow = bg.darker().getRGB();
        this.highlight = Color.white.getRGB();
        // filterRGB tests x and y for the edge, which palette filtering would pass as -1.
        canFilterIndexColorModel = false;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int alpha = (rgb >>> 24) & 0xff;
        // Alpha is ignored when comparing with the background colour.
        if (alpha < 128 || (rgb | 0xff000000) == (background | 0xff000000))
            return background;
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        // Weighted lightness, e.g. pure red 255, 0, 0 gives 76.
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        // dark pixels are etched in the shadow colour, light ones in the highlight colour
        return grey < 192 ? shadow : (x < width - 1 && y < height - 1 ? highlight : background);
    }
}
