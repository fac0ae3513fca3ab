package guitools.toolkit;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The board that transparent components (TComponent, TContainer) paint on. A component asks the
 * board to repaint an area of it (in board coordinates) through prepareRepaintImage; between
 * lockUpdate and unlockUpdate the areas are gathered and repainted once at the end.
 */
public class TPaintBoard extends Container
{
    private int lockCount = 0;
    private Rectangle pending = null;

    public TPaintBoard()
    {
        setLayout(null);
    }

    /**
     * Repaints the area, or keeps it for unlockUpdate while updates are locked.
     */
    public synchronized void prepareRepaintImage(Rectangle r)
    {
        if(r == null || r.isEmpty())
            return;
        if(lockCount > 0) {
            // The union covers every gathered area in one rectangle, including any space between
            // them.
            pending = pending == null ? new Rectangle(r) : pending.union(r);
            return;
        }
        repaint(r.x, r.y, r.width, r.height);
    }

    public synchronized void lockUpdate()
    {
        lockCount++;
    }

    public synchronized void unlockUpdate()
    {
        // An unlock without a lock does nothing. Nested locks repaint only at the outermost
        // unlock.
        if(lockCount > 0 && --lockCount == 0 && pending != null) {
            // Cleared before the repaint so a new area isn't merged into this one.
            Rectangle r = pending;
            pending = null;
            repaint(r.x, r.y, r.width, r.height);
        }
    }

    /** The children paint over the background without clearing first. */
    public void update(Graphics g)
    {
        paint(g);
    }
}
