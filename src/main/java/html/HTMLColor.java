/*
 * Maps an HTML colour value to an AWT Color. getColor first looks the trimmed, lower-cased value
 * up in a table of the sixteen colour names, which is filled once when the class loads. Otherwise
 * it reads the value as a hexadecimal number after dropping one leading '#'. Anything that is
 * neither gives null, so callers can fall back to a default of their own.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The colours of HTML: "#rrggbb" (or "rrggbb") values and the sixteen colour names.
 */
public class HTMLColor {
    public static final Color Black = new Color(0x000000);
    public static final Color Silver = new Color(0xc0c0c0);
    public static final Color Gray = new Color(0x808080);
    public static final Color White = new Color(0xffffff);
    public static final Color Maroon = new Color(0x800000);
    public static final Color Red = new Color(0xff0000);
    public static final Color Purple = new Color(0x800080);
    public static final Color Fuchsia = new Color(0xff00ff);
    public static final Color Green = new Color(0x008000);
    public static final Color Lime = new Color(0x00ff00);
    public static final Color Olive = new Color(0x808000);
    public static final Color Yellow = new Color(0xffff00);
    public static final Color Navy = new Color(0x000080);
    public static final Color Blue = new Color(0x0000ff);
    public static final Color Teal = new Color(0x008080);
    public static final Color Aqua = new Color(0x00ffff);

    /**
     * Keys are lower case only; getColor lower-cases its input before the lookup, so "Navy" and
     * "NAVY" both find Navy.
     */
    private static final Hashtable names = new Hashtable();
    static {
        names.put("black", Black);
        names.put("silver", Silver);
        names.put("gray", Gray);
        names.put("white", White);
        names.put("maroon", Maroon);
        names.put("red", Red);
        names.put("purple", Purple);
        names.put("fuchsia", Fuchsia);
        names.put("green", Green);
        names.put("lime", Lime);
        names.put("olive", Olive);
        names.put("yellow", Yellow);
        names.put("navy", Navy);
        names.put("blue", Blue);
        names.put("teal", Teal);
        names.put("aqua", Aqua);
    }

    /**
     * @return the colour of the value, null when it is neither a name nor a hexadecimal value.
     */
    public static Color getColor(String value) {
        if (value == null)
            return null;
        value = value.trim();
        Color c = (Color) names.get(value.toLowerCase());
        if (c != null)
            return c;
        // Only one leading '#' is removed: "#ff0000" becomes "ff0000", which parses to 0xff0000,
        // pure red.
        if (value.startsWith("#"))
            value = value.substring(1);
        try {
            // Radix 16 rejects an empty string or any non-hex character, so a value like
            // "transparent" ends in the catch and gives null.
            return new Color(Integer.parseInt(value, 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
