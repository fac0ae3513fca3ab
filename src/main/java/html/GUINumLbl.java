/*
 * Shows an ordered-list item's number followed by a dot, drawn right-aligned in a box 40 pixels
 * wide and one font line tall.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * The number of an item of an ordered list ("1." ...), right aligned in the 40 pixel indent of
 * the item.
 */
public class GUINumLbl extends GUIContent {
    String label;

    public GUINumLbl(Hyperlinkable hyperlinkable, Font font, int number) {
        super(hyperlinkable);
        setFont(font);
        label = number + ".";
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        return new Dimension(40, fm.getHeight());
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setFont(getFont());
        g.setColor(getForeground());
        // The label ends 6 pixels before the box edge: "12." 15 pixels wide starts at 19; a label
        // wider than 34 pixels runs past the left edge.
        g.drawString(label, 40 - 6 - fm.stringWidth(label), fm.getAscent());
    }

    protected void dump(String indent) {
        System.out.println(indent + label);
    }
}
