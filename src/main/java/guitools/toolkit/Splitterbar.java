/*
 * A thin draggable bar on an editable paint board that separates splitter containers. It keeps two
 * lists, the containers above or left of it and those below or right of it, filled by
 * SplitterContainer when a side is attached. When placed on an EditablePaintBoard it registers
 * itself with the board and makes the board its mouse listener, undoing both on removal. Its
 * thickness is fixed at WIDTHHEIGHT pixels whatever bounds it is given.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * Splitter bar between SplitterContainers.<br>
 * a Splitterbar is a component on a EditablePaintBoard.
 * It is a special board's ctrls, so the implement is diferent from
 * another ctrls, it handle the <i>paint()</i> and <i>reshape()</i> by itself.
 *
 * @see		EditablePaintBoard
 * @see		SplitterContainer
 */
public class Splitterbar extends Component {

    /**
     * Kept in step by SplitterContainer.attachSplitterbar; direct edits here would leave the
     * container's slot out of sync.
     */
    Vector topLeftSplitterContainers =
        new Vector(1),
    bottomRightSplitterContainers =
        new Vector(1);

    public Splitterbar() {
        this(HORIZONTAL);
    }

    public Splitterbar(int orientation) {
        this.orientation = orientation;

        // The resize cursor points across the bar: up/down for horizontal, left/right for
        // vertical; any other orientation keeps the default cursor.
        if (orientation == HORIZONTAL) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else if (orientation == VERTICAL) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
    }

    public void addNotify() {
        super.addNotify();

       Container parent = getParent();
       // Registration happens only when the parent is an EditablePaintBoard; other parents get a
       // plain component.
       if(parent instanceof EditablePaintBoard)
       {
          EditablePaintBoard pb = (EditablePaintBoard)parent;
          pb.addSplitterbar(this);

          addMouseListener(pb);
          addMouseMotionListener(pb);
       }
    }

    public void removeNotify() {
       Container parent = getParent();
       if(parent instanceof EditablePaintBoard)
       {
          EditablePaintBoard pb = (EditablePaintBoard)parent;
          pb.removeSplitterbar(this);

          removeMouseListener(pb);
          removeMouseMotionListener(pb);
       }
       // Unregisters from the board before the peer is destroyed.
       super.removeNotify();
    }

    public int getOrientation() {
       return(orientation);
    }

    public int getTopLeftSplitterContainerCount()
    {
       return(topLeftSplitterContainers.size());
    }

    public SplitterContainer getTopLeftSplitterContainer(int index)
    {
       // Returns null only when the list is empty; an index beyond a non-empty list still throws
       // from elementAt.
       return((topLeftSplitterContainers.size() > 0) ?
               (SplitterContainer)topLeftSplitterContainers.elementAt(index) :
               null);
    }

    public int getBottomRightSplitterContainerCount()
    {
       return(bottomRightSplitterContainers.size());
    }

    public SplitterContainer getBottomRightSplitterContainer(int index)
    {
       return((bottomRightSplitterContainers.size() > 0) ?
               (SplitterContainer)bottomRightSplitterContainers.elementAt(index) :
               null);
    }


    public void paint(Graphics g)
   {
      Dimension size = getSize();

      size.width--;
      size.height--;
      Color bg = SystemColor.control;

      // At the standard 4-pixel height this draws dark at rows 0 and 3, control colour at row 2
      // and a highlight at row 1, giving a grooved look.
      if(orientation == HORIZONTAL)
      {
         g.setColor(bg.darker());
         g.drawLine(0, 0, size.width, 0);
         g.drawLine(0, size.height, size.width, size.height);
         g.setColor(bg);
         size.height--;
         g.drawLine(0, size.height, size.width, size.height);
         g.setColor(bg.brighter());
         size.height--;
         g.drawLine(0, size.height, size.width, size.height);
      }
      else if(orientation == VERTICAL)
      {
         g.setColor(bg.darker());
         g.drawLine(0, 0, 0, size.height);
         g.drawLine(size.width, 0, size.width, size.height);
         g.setColor(bg);
         size.width--;
         g.drawLine(size.width, 0, size.width, size.height);
         g.setColor(bg.brighter());
         size.width--;
         g.drawLine(size.width, 0, size.width, size.height);
      }
   }

   /**
    * Being final and called by AWT's setBounds, this pins the thickness to 4 for every resize
    * path; the length along the bar is kept.
    */
   public final void reshape(int x, int y, int width, int height)
   {
      if(orientation == HORIZONTAL)
         height = WIDTHHEIGHT;
      else if(orientation == VERTICAL)
         width = WIDTHHEIGHT;

      super.reshape(x, y, width, height);
   }

   public static final int     WIDTHHEIGHT   = 4;

   public static final int     HORIZONTAL    = 0;
   public static final int     VERTICAL      = 1;

   int orientation;
}
