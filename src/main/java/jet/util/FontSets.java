package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The fonts of the engine: the system's fonts, and the TrueType fonts that result files carry
 * (named with a leading "*", and reachable too by their name without it). Fonts are cached by
 * name, style and size.
 */
public class FontSets
{
    /**
     * Loaded TrueType fonts by name. Aliases map another name to a key of this table.
     */
    private static Hashtable trueTypeFonts = new Hashtable();
    private static Hashtable aliases = new Hashtable();
    private static Hashtable cache = new Hashtable();
    private static String[] systemFonts = null;

    public static synchronized Font getFont(String name, int style, int size)
    {
        // The key joins name, style and size, so each size of a font is derived once and then
        // reused.
        String key = name + "|" + style + "|" + size;
        Font font = (Font) cache.get(key);
        if (font == null)
        {
            Font base = (Font) trueTypeFonts.get(resolve(name));
            if (base != null)
                font = base.deriveFont(style, (float) size);
            else
                font = new Font(name, style, size);
            cache.put(key, font);
        }
        return font;
    }

    private static String resolve(String name)
    {
        String real = (String) aliases.get(name);
        return real != null ? real : name;
    }

    /**
     * Whether a TrueType font of that name (or alias) is loaded.
     */
    public static synchronized boolean exists(String name)
    {
        return trueTypeFonts.get(resolve(name)) != null;
    }

    public static synchronized void putFont(String name, Font font)
    {
        trueTypeFonts.put(name, font);
        // Drops the cached sizes of the name so the next getFont derives them from the new font.
        removeCached(name);
    }

    /**
     * Makes the font reachable by another name.
     */
    public static synchronized void addFont(String alias, String name)
    {
        aliases.put(alias, name);
        // Cached fonts under the alias may come from an older target, so they are dropped.
        removeCached(alias);
    }

    private static void removeCached(String name)
    {
        String prefix = name + "|";
        for (Enumeration e = cache.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix))
                cache.remove(key);
        }
    }

    public static synchronized boolean isTrueType(String name)
    {
        // A name with a leading "*" counts as TrueType even when no such font is loaded.
        return name != null && (name.startsWith("*") || exists(name));
    }

    /**
     * The style (Font.PLAIN, BOLD, ITALIC) of a loaded TrueType font; -1 when none is loaded.
     */
    public static synchronized int getTrueTypeFontStyle(String name)
    {
        Font f = (Font) trueTypeFonts.get(resolve(name));
        return f == null ? -1 : f.getStyle();
    }

    /**
     * The names of all fonts: the system's families and the loaded TrueType fonts.
     */
    public static synchronized String[] getAllFonts()
    {
        preLoadAllFonts();
        Vector v = new Vector();
        for (int i = 0; i < systemFonts.length; i++)
            v.addElement(systemFonts[i]);
        // The TrueType names follow the table's order, which is not fixed.
        for (Enumeration e = trueTypeFonts.keys(); e.hasMoreElements();)
            v.addElement(e.nextElement());
        String[] names = new String[v.size()];
        v.copyInto(names);
        return names;
    }

    public static synchronized void preLoadAllFonts()
    {
        // The system's families are asked for once and kept; unloadAllFonts does not clear them.
        if (systemFonts == null)
            systemFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    /**
     * Forgets the loaded TrueType fonts and the cached fonts.
     */
    public static synchronized void unloadAllFonts()
    {
        trueTypeFonts.clear();
        aliases.clear();
        cache.clear();
    }
}
