package jet.util;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures text in a font, in pixels: with high precision the fractional advances are summed,
 * else the whole-pixel ones.
 */
public class TextBreaker
{
    /**
     * PRECISE turns on antialiasing and fractional metrics and PLAIN neither, so the two can give
     * different widths for the same text.
     */
    private static final FontRenderContext PRECISE = new FontRenderContext(null, true, true);
    private static final FontRenderContext PLAIN = new FontRenderContext(null, false, false);

    private static Rectangle2D bounds(String text, Font font, boolean highPrecision)
    {
        // Null text is measured as the empty string instead of throwing.
        return font.getStringBounds(text == null ? "" : text, highPrecision ? PRECISE : PLAIN);
    }

    /**
     * The toolkit whose font metrics measure text for the screen.
     */
    public static Toolkit getDefaultToolkit()
    {
        return Toolkit.getDefaultToolkit();
    }

    public static int charsWidth(String text, Font font, boolean highPrecision)
    {
        // Rounds up so the text never gets less room than it needs: a width of 12.2 gives 13.
        return (int) Math.ceil(bounds(text, font, highPrecision).getWidth());
    }

    /**
     * The width at the given resolution, for a font sized for the screen.
     */
    public static int charsWidth(String text, Font font, int resolution)
    {
        double w = bounds(text, font, true).getWidth();
        // Scales the high-precision width by resolution over Unit.getResolution(). For example,
        // 40.5 at resolution 300 with Unit.getResolution() of 100 gives 121.5, which rounds up to
        // 122.
        return (int) Math.ceil(w * resolution / Unit.getResolution());
    }

    public static float charsHeight(String text, Font font, boolean highPrecision)
    {
        return (float) bounds(text, font, highPrecision).getHeight();
    }

    /**
     * The longest start of the text that fits the width (the alignment does not change what is
     * kept).
     */
    public static String clipString(String text, Font font, int align, int width, boolean highPrecision)
    {
        if (text == null || charsWidth(text, font, highPrecision) <= width)
            return text;
        int lo = 0, hi = text.length();
        while (lo < hi)
        {
            // Binary search on the prefix length. Rounding mid up keeps lo = mid moving, so the
            // loop ends. lo ends at the longest prefix that fits, which may be empty.
            int mid = (lo + hi + 1) / 2;
            if (charsWidth(text.substring(0, mid), font, highPrecision) <= width)
                lo = mid;
            else
                hi = mid - 1;
        }
        return text.substring(0, lo);
    }
}
