package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Toolkit;

/**
 * A run of text of one font on one line of a page, a link when it has an href. A part of it can
 * be selected (selectionStart, selectionLength); x and width are that part's pixel offset and
 * width, selectionX its offset for scrolling to it.
 */
public class GUIText extends GUIContent {
    /** The text drawn; value and content name the same text for searching and selecting. */
    String text;
    String value;
    String content;
    boolean underline;
    int selectionStart;
    int selectionLength;
    int x;
    int width;
    int selectionX;
    int textWidth;

    public GUIText(Hyperlinkable hyperlinkable, Font font, String href, String text) {
        super(hyperlinkable);
        setFont(font);
        // All three start as the same text.
        this.text = this.value = this.content = text;
        setHRef(href);
        // Measured once here with the font just set; getPreferredSize and the underline use this
        // width.
        textWidth = metrics().stringWidth(text);
    }

    private FontMetrics metrics() {
        return Toolkit.getDefaultToolkit().getFontMetrics(getFont());
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = metrics();
        // A newline run takes no width but keeps the line's height.
        return new Dimension(text.equals("\n") ? 0 : textWidth, fm.getHeight());
    }

    /**
     * Selects length characters from offset.
     */
    public void selected(int offset, int length) {
        // Both are clamped to the text. Offset 10 in "hello" becomes 5, with length 0.
        offset = Math.max(0, Math.min(offset, text.length()));
        length = Math.max(0, Math.min(length, text.length() - offset));
        selectionStart = offset;
        selectionLength = length;
        FontMetrics fm = metrics();
        // x and selectionX are set together here; deselect leaves both as they are.
        x = selectionX = fm.stringWidth(text.substring(0, offset));
        width = fm.stringWidth(text.substring(offset, offset + length));
        repaint();
    }

    /** Selects the whole text. */
    public void selected() {
        selected(0, text.length());
    }

    public void deselect() {
        // This repaints only when something was selected.
        if (selectionLength > 0) {
            selectionLength = 0;
            width = 0;
            repaint();
        }
    }

    /**
     * @return the index of the character at the pixel offset px.
     */
    public int indexAt(int px) {
        FontMetrics fm = metrics();
        for (int i = 1; i <= text.length(); i++) {
            int w = fm.stringWidth(text.substring(0, i));
            if (w > px)
                return px < (w + fm.stringWidth(text.substring(0, i - 1))) / 2 ? i - 1 : i;
        }
        // A px at or past the full width gives the text's length.
        return text.length();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setFont(getFont());
        g.setColor(getForeground());
        g.drawString(text, 0, fm.getAscent());
        if (underline || isSourceAnchor())
            g.drawLine(0, fm.getAscent() + 1, textWidth, fm.getAscent() + 1);
        if (selectionLength > 0) {
            g.setColor(SystemColor.textHighlight);
            g.fillRect(x, 0, width, d.height);
            g.setColor(SystemColor.textHighlightText);
            // The selected part is redrawn in the highlight text colour over the fill.
            g.drawString(text.substring(selectionStart, selectionStart + selectionLength), x, fm.getAscent());
        }
    }

    protected void dump(String indent) {
        System.out.println(indent + text);
    }

    public String toString() {
        return text;
    }
}
