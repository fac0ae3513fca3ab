package html;

import java.awt.Font;

/**
 * The root of a parsed page, with its base font: face and size (1 to 7, 3 by default) that the
 * relative sizes of &lt;font size=+1&gt; and the headings start from, and the page's title.
 */
public class HTMLBaseFont extends HTMLNode {
    /** Point sizes of the HTML font sizes 1 to 7. */
    static final int[] POINTS = {8, 10, 12, 14, 18, 24, 36};

    String face = "Serif";
    int size = 3;
    String title;

    public HTMLBaseFont() {
        super("html");
    }

    /**
     * @return the font of an HTML size (kept within 1..7) and an AWT style.
     */
    public Font getFont(String face, int htmlSize, int style) {
        // Sizes out of range are clamped, not rejected: 0 gives 8 points, and base 3 with "+5" (8)
        // gives 36.
        htmlSize = Math.max(1, Math.min(7, htmlSize));
        return new Font(face == null ? this.face : face, style, POINTS[htmlSize - 1]);
    }

    /**
     * @return the size that a size attribute gives: "+n" and "-n" are relative to base.
     */
    public static int parseSize(String value, int base) {
        try {
            value = value.trim();
            // parseSize does not clamp: "+2" on base 3 gives 5, and an unreadable number such as
            // "+x" gives the base unchanged.
            if (value.startsWith("+"))
                return base + Integer.parseInt(value.substring(1));
            if (value.startsWith("-"))
                return base - Integer.parseInt(value.substring(1));
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return base;
        }
    }
}
