/*
 * Paints an unordered-list bullet as a filled circle in a fixed box 40 pixels wide and one font
 * line tall.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * The bullet of an item of an unordered list; it takes the 40 pixel indent of the item.
 */
public class GUIListLabel extends GUIContent {
    public GUIListLabel(Hyperlinkable hyperlinkable, Font font) {
        super(hyperlinkable);
        setFont(font);
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        return new Dimension(40, fm.getHeight());
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics(getFont());
        // Diameter is a third of the ascent, at least 3: ascent 12 gives 4, drawn ending 10 pixels
        // before the edge and centred 6 down.
        int r = Math.max(fm.getAscent() / 3, 3);
        g.setColor(getForeground());
        g.fillOval(40 - 10 - r, fm.getAscent() - fm.getAscent() / 2 - r / 2, r, r);
    }

    protected void dump(String indent) {
        System.out.println(indent + "*");
    }
}
