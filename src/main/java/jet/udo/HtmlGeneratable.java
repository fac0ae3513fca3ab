package jet.udo;

import java.awt.Rectangle;

/**
 * User-defined object.
 */

public interface HtmlGeneratable {
    /**
     * Generate area shape and hyperlink arrays, as for <code>AREA</code> HTML tag.
     */
    public abstract java.awt.Rectangle[] getHyperLinkAreas();
    /**
     * Gives the links for the areas from getHyperLinkAreas, since an AREA tag pairs a shape with a
     * link.
     */
    public abstract String[] getHyperLinks();

    /**
     * Generate HTML text for current UDO.
     * @see #getStyle()
     */
    public abstract String toHTML();

    /**
     * Get image style.
     * @see #toHTML()
     */
    public abstract String getStyle();

}
