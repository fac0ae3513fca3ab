/*
 * Loads a page image synchronously, then sizes and paints it: the constructor blocks until the
 * image is read or five seconds pass, getPreferredSize adds the border on each side, and paint
 * scales the image into the space inside that border.
 */
package html;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * An image of a page (&lt;img&gt;), at the width and height its element gives or else its own;
 * align places it on its line. An image that can't be read shows as an empty frame with its alt
 * text.
 */
public class GUIImage extends GUIContent {
    HTMLAlign align;
    Image image;
    String alt;
    int width = -1;
    int height = -1;
    int border;

    public GUIImage(Hyperlinkable hyperlinkable, URL source, String alt, int width, int height) {
        super(hyperlinkable);
        this.alt = alt;
        this.width = width;
        this.height = height;
        if (source != null) {
            image = Toolkit.getDefaultToolkit().getImage(source);
            // Waits at most 5000 ms for loading; an interrupt just ends the wait, and a read error
            // clears image so paint falls back to the frame.
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            try {
                tracker.waitForID(0, 5000);
            } catch (InterruptedException e) {
            }
            if (tracker.isErrorID(0))
                image = null;
        }
    }

    public Dimension getPreferredSize() {
        int w = width, h = height;
        if (image != null) {
            // A negative width or height means the element gave none; the image's own may still be
            // -1 if it hasn't loaded, so both end up at least 1 pixel. E.g. width 100, border 2
            // gives 104.
            if (w < 0)
                w = image.getWidth(this);
            if (h < 0)
                h = image.getHeight(this);
        }
        return new Dimension(Math.max(w, 1) + border * 2, Math.max(h, 1) + border * 2);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        if (image != null)
            g.drawImage(image, border, border, d.width - border * 2, d.height - border * 2, this);
        else {
            g.setColor(getForeground());
            g.drawRect(0, 0, d.width - 1, d.height - 1);
            if (alt != null)
                g.drawString(alt, 2, g.getFontMetrics().getAscent() + 1);
        }
        // The border frame is drawn only for a source anchor, as nested rectangles one pixel
        // apart.
        if (border > 0 && isSourceAnchor()) {
            g.setColor(getForeground());
            for (int i = 0; i < border; i++)
                g.drawRect(i, i, d.width - 1 - i * 2, d.height - 1 - i * 2);
        }
    }

    protected void dump(String indent) {
        System.out.println(indent + "image " + alt);
    }
}
