package html;

/**
 * The value of an align attribute. Horizontal alignments are LEFT, CENTER and RIGHT; the vertical
 * alignments of images are TOP, MIDDLE (or CENTER) and BOTTOM.
 */
public class HTMLAlign {
    /**
     * Horizontal values are negative and vertical ones positive, so no horizontal value equals a
     * vertical one.
     */
    public static final int LEFT = -65536;
    public static final int CENTER = -65535;
    public static final int RIGHT = -65534;
    public static final int TOP = 65535;
    public static final int MIDDLE = 131071;
    public static final int BOTTOM = 196607;

    int value;

    public HTMLAlign(int value) {
        this.value = value;
    }

    /**
     * @return the alignment named, or null for a null or unknown name.
     */
    public static HTMLAlign getAlign(String name) {
        if (name == null)
            return null;
        // Matching ignores case and surrounding blanks: " Center " gives CENTER.
        name = name.trim().toLowerCase();
        if (name.equals("left"))
            return new HTMLAlign(LEFT);
        if (name.equals("center"))
            return new HTMLAlign(CENTER);
        if (name.equals("right"))
            return new HTMLAlign(RIGHT);
        if (name.equals("top") || name.equals("texttop"))
            return new HTMLAlign(TOP);
        if (name.equals("middle") || name.equals("absmiddle"))
            return new HTMLAlign(MIDDLE);
        if (name.equals("bottom") || name.equals("baseline") || name.equals("absbottom"))
            return new HTMLAlign(BOTTOM);
        return null;
    }

    public boolean isAlign(int align) {
        // Exact comparison only: an align made from "center" holds CENTER, so isAlign(MIDDLE) is
        // false for it.
        return value == align;
    }
}
