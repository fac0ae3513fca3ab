/*
 * Base for visible page content that may be a link source, an anchor target or both. Link colour
 * comes from the owner, and mouse events drive the owner's status prompt, pressed colouring and
 * navigation; subclasses supply painting and dump.
 */
package html;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

public abstract class GUIContent extends Component implements HTMLSearchAnchor {
    boolean pressed;
    String href;
    String anchor;
    Hyperlinkable owner;
    private static JRLogger logger = JRLogger.getLogger(GUIContent.class.getName());

    public GUIContent(Hyperlinkable hyperlinkable) {
        // 16 is the mouse event mask, so processMouseEvent receives events.
        enableEvents(16L);
        owner = hyperlinkable;
    }

    public void setHRef(String s) {
        if(s != null) {
            int i;
            // colons after the '#' are stored as ';'
            if((i = s.indexOf('#')) != -1 && s.indexOf(':', i + 1) != -1) {
                href = s.substring(0, i);
                String s1 = s.replace(':', ';');
                href = href + s1.substring(i);
            } else {
                href = s;
            }
        } else {
            href = null;
        }
        // 12 is HAND_CURSOR, shown over link sources only.
        if(s != null)
            setCursor(Cursor.getPredefinedCursor(12));
    }

    public void setAnchor(String s) {
        // Colons become ';' as they do in href fragments, so the two compare equal.
        anchor = s == null ? null : s.replace(':', ';');
    }

    public boolean isAnchor(String s) {
        // Exact match, while searchAnchor ignores case.
        return anchor == null ? false : anchor.equals(s);
    }

    public boolean isSourceAnchor() {
        return href != null;
    }

    public Point searchAnchor(String s) {
        if(anchor != null && s.equalsIgnoreCase(anchor))
            return getLocation();
        else
            return null;
    }

    public Color getForeground() {
        // Non-links use the component colour; links use the owner's active colour while pressed,
        // otherwise owner.getLink(href).
        return href == null ? super.getForeground() : pressed ? owner.getALink() : owner.getLink(href);
    }

    protected void processMouseEvent(MouseEvent mouseevent) {
        // Without an owner no case runs. 504 and 505 are MOUSE_ENTERED and MOUSE_EXITED, 501 and
        // 502 pressed and released, 500 clicked.
        if(owner != null)
            switch(mouseevent.getID()) {
                case 504:
                    owner.showPrompt(href);
                    break;

                case 505:
                    owner.showPrompt("");
                    break;

                case 501:
                    pressed = true;
                    if(href != null)
                        repaint();
                    break;

                case 502:
                    pressed = false;
                    if(href != null)
                        repaint();
                    break;

                case 500:
                    // The URL is built against owner.getBase() first, so a malformed href is
                    // logged and neither hypervlink nor hyperlink is called.
                    if(href != null)
                        try {
                            URL url = new URL(owner.getBase(), href);
                            owner.hypervlink(href);
                            owner.hyperlink(url);
                        } catch(MalformedURLException malformedurlexception) {
                            if(logger.isErrorEnabled())
                                logger.error("", malformedurlexception);
                        }
                    break;
            }
        super.processMouseEvent(mouseevent);
    }

    protected abstract void dump(String s);
}
