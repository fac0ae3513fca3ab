/*
 * Top-level page surface: paints its background, then its children, and turns mouse press, drag
 * and release into selection requests on the hyperlinkable.
 */
package html;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class GUIBody extends GUIBlock
{
    int x;
    int y;
    Hyperlinkable hyperlinkable;

    public GUIBody(Hyperlinkable hyperlinkable1)
    {
        // 48 is the mouse mask (16) plus the mouse-motion mask (32), so both process methods below
        // receive events.
        enableEvents(48L);
        hyperlinkable = hyperlinkable1;
    }

    public void paint(Graphics g)
    {
        Dimension dimension = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, dimension.width, dimension.height);
        super.paint(g);
    }

    protected void processMouseEvent(MouseEvent mouseevent)
    {
        switch(mouseevent.getID())
        {
        // 501 is MOUSE_PRESSED: the press point becomes the fixed selection corner, which 502
        // (MOUSE_RELEASED) and 506 (MOUSE_DRAGGED) extend from.
        case 501:
            x = mouseevent.getX();
            y = mouseevent.getY();
            hyperlinkable.select(x, y, x, y);
            break;

        case 502:
            hyperlinkable.select(x, y, mouseevent.getX(), mouseevent.getY());
            break;
        }
        super.processMouseEvent(mouseevent);
    }

    protected void processMouseMotionEvent(MouseEvent mouseevent)
    {
        if(mouseevent.getID() == 506)
            hyperlinkable.select(x, y, mouseevent.getX(), mouseevent.getY());
        super.processMouseMotionEvent(mouseevent);
    }
}
