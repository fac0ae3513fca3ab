package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A paint board whose components can be selected and moved with the mouse. Every editable
 * component, splitter bar and editable block on it registers the board as its mouse listener.
 * A selected component gets an Editable block over it on the board, which paints the control
 * blocks that edCtrls names. The board also keeps the grid settings of its grid containers and
 * paints the guidelines registered with it.
 */
public class EditablePaintBoard extends TPaintBoard implements MouseListener, MouseMotionListener
{
    /** The control blocks that editable blocks paint. */
    public int edCtrls = EditablePeer.ALLBLACKBLOCK;
    public boolean visibleGrid = false;
    public boolean gridSnap = false;
    /** Grid step in pixels. */
    public int grid = 8;

    protected Vector gridContainers = new Vector();
    protected Vector splitterbars = new Vector();
    protected Vector guidelines = new Vector();
    protected Vector selected = new Vector();

    private Component dragged;
    private Point dragStart;

    public void addGridContainer(Grid g)
    {
        // The check keeps each grid registered once, because removeElement drops only the first
        // occurrence.
        if(!gridContainers.contains(g))
            gridContainers.addElement(g);
    }

    public void removeGridContainer(Grid g)
    {
        gridContainers.removeElement(g);
    }

    public void addSplitterbar(Splitterbar bar)
    {
        if(!splitterbars.contains(bar))
            splitterbars.addElement(bar);
    }

    public void removeSplitterbar(Splitterbar bar)
    {
        splitterbars.removeElement(bar);
    }

    /** Registers a guideline, which the board then paints. */
    public void addGuideline(Guideline gl)
    {
        if(!guidelines.contains(gl))
            guidelines.addElement(gl);
        // Repaints even when the guideline was already registered.
        repaintGuideline(gl);
    }

    /** Unregisters a guideline. */
    public void removeGuideline(Guideline gl)
    {
        // Repaints only if it was actually registered.
        if(guidelines.removeElement(gl))
            repaintGuideline(gl);
    }

    private void repaintGuideline(Guideline gl)
    {
        // Bounds are taken only from a guideline that has a parent and a cursor; any other is not
        // repainted.
        if(gl.getParent() != null && gl.getCursor() != null) {
            Rectangle r = gl.getBounds();
            repaint(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Called by an editable component before its status changes: a status other than 0 selects it
     * (an Editable block is put over it), 0 deselects it.
     */
    public void setStatus(EditablePeer peer, int status)
    {
        if(status != 0) {
            // Selecting an already selected peer does nothing, so it never gets a second block.
            if(!selected.contains(peer)) {
                selected.addElement(peer);
                // An Editable block that already exists is reused.
                if(peer.getEditable() == null) {
                    Editable e = new Editable();
                    e.peer = peer;
                    peer.setEditable(e);
                    // Index 0 puts the block first in the z-order, so it paints over the component
                    // and receives the presses there.
                    add(e, 0);
                }
                // Sizes the block to the peer after it has been attached.
                peer.updateEditableBounds();
            }
        } else if(selected.removeElement(peer)) {
            Editable e = peer.getEditable();
            if(e != null) {
                // The bounds are read before removal, while the block still has them.
                Rectangle r = e.getBounds();
                remove(e);
                peer.setEditable(null);
                // The area is widened by one control block on every side, so blocks drawn outside
                // the edges are cleared too: x runs from r.x - BBWIDTH to r.x + r.width + BBWIDTH.
                repaint(r.x - EditablePeer.BBWIDTH, r.y - EditablePeer.BBHEIGHT,
                        r.width + 2 * EditablePeer.BBWIDTH, r.height + 2 * EditablePeer.BBHEIGHT);
            }
        }
    }

    /** Deselects every selected component. */
    public void clearSelection()
    {
        // The loop runs backwards because each deselection removes the peer from selected; a
        // forward loop would skip elements.
        for(int i = selected.size() - 1; i >= 0; i--) {
            Object o = selected.elementAt(i);
            // EComponent and EContainer deselect through their own setStatus, and any other peer
            // goes straight to the board's.
            if(o instanceof EComponent)
                ((EComponent)o).setStatus(0);
            else if(o instanceof EContainer)
                ((EContainer)o).setStatus(0);
            else
                setStatus((EditablePeer)o, 0);
        }
    }

    public void paint(Graphics g)
    {
        // Guidelines are painted after the children, so they show on top.
        super.paint(g);
        for(int i = 0; i < guidelines.size(); i++) {
            Guideline gl = (Guideline)guidelines.elementAt(i);
            if(gl.isShowing())
                gl.paint(g);
        }
    }

    private EditablePeer peerOf(Component c)
    {
        // A press on the Editable block acts for the component under it.
        if(c instanceof Editable)
            return ((Editable)c).peer;
        return c instanceof EditablePeer ? (EditablePeer)c : null;
    }

    public void mousePressed(MouseEvent e)
    {
        Component c = e.getComponent();
        EditablePeer peer = peerOf(c);
        if(peer == null)
            return;
        // Shift adds to the selection, and pressing a peer that is already selected keeps the
        // whole group.
        if(!e.isShiftDown() && !selected.contains(peer))
            clearSelection();
        if(peer instanceof EComponent)
            ((EComponent)peer).setStatus(1);
        else if(peer instanceof EContainer)
            ((EContainer)peer).setStatus(1);
        // Only movable peers that are Components are dragged; dragStart is in the coordinates of
        // the pressed component.
        if((peer.getEdCtrls() & EditablePeer.MOVABLE) != 0 && peer instanceof Component) {
            dragged = (Component)peer;
            dragStart = e.getPoint();
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if(dragged == null)
            return;
        Point p = dragged.getLocation();
        // Example: a press at (5,5) and a drag event at (12,5) move the component 7 pixels right.
        p.translate(e.getX() - dragStart.x, e.getY() - dragStart.y);
        // events of the dragged component (or its editable block) come in its own coordinates,
        // which move with it; events of the board come in the board's
        if(e.getComponent() != dragged && !(e.getComponent() instanceof Editable))
            dragStart = e.getPoint();
        // The move and the block update run between lockUpdate and unlockUpdate; keep the two
        // paired, across any early return too.
        lockUpdate();
        // The old bounds are taken before the move.
        Rectangle old = dragged.getBounds();
        dragged.setLocation(p);
        // The union covers both the spot just left and the new one.
        prepareRepaintImage(old.union(dragged.getBounds()));
        EditablePeer peer = peerOf(dragged);
        if(peer != null)
            peer.updateEditableBounds();
        unlockUpdate();
    }

    public void mouseReleased(MouseEvent e)
    {
        // Clearing the state ends the drag, so later drag events without a new press do nothing.
        dragged = null;
        dragStart = null;
    }

    public void mouseClicked(MouseEvent e) { }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    public void mouseMoved(MouseEvent e) { }
}
