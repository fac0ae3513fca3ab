package jet.util;

import java.awt.Color;

/**
 * The text form of colors in report files: "0xRRGGBB", or "Transparent" for no color.
 */
public class MiscTools
{
    public static final String TRANSPARENT = "Transparent";

    public static String mapColorToString(Color color)
    {
        if (color == null)
            return TRANSPARENT;
        // The mask drops the alpha byte, so only RGB is written.
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF).toUpperCase();
        // Pads to six digits: pure blue gives "0x0000FF".
        while (hex.length() < 6)
            hex = "0" + hex;
        return "0x" + hex;
    }

    /**
     * The color of the text form; null for "Transparent" (any case) or no text. Malformed text
     * throws NumberFormatException.
     */
    public static Color _mapStringToColor(String s)
    {
        if (s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase(TRANSPARENT))
            return null;
        // Integer.decode accepts "0x", "#" and decimal forms. The resulting color is always
        // opaque.
        return new Color(Integer.decode(s.trim()).intValue());
    }

    /**
     * As _mapStringToColor, but malformed text gives null.
     */
    public static Color mapStringToColor(String s)
    {
        try
        {
            return _mapStringToColor(s);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
