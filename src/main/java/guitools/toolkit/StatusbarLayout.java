/*
 * Places a status bar's visible message cells in one row, keeping each cell's own width and
 * putting 2 pixels after each. One cell, the first or the last depending on the bar's stretch
 * setting, absorbs the difference between the row and the bar's width. Rectangles are computed in
 * a first pass and applied in a second, so the stretch adjustment can shift later cells before
 * anything moves.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Lays out the MsgCells of a Statusbar in a row.
 */
public class StatusbarLayout implements LayoutManager {

    public StatusbarLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Reports zero sizes, so the bar's height must be set elsewhere, such as from
     * Statusbar.getDefHeight.
     */
    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container target) {
        int component_count = target.getComponentCount();

        if (component_count > 0) {
           Statusbar sb = (Statusbar)target;

           Dimension ds = target.getSize();
           // A nonzero border insets cells by 2 pixels from the left, top and bottom.
           int border = sb.border;
           Vector vc = new Vector();
           int left = (border == 0) ? 0 : 2;
           Component comp = null;
           Rectangle r = null;
           Component[] comps = target.getComponents();

           for (int i = 0; i < component_count; i++)
           {
              Component tick = comps[i];

              if(tick != null)
              {
                 if(tick.isVisible())
                 {
                    comp = tick;
                    r = comp.getBounds();
                    r.x = left;
                    // left ends one gap past the last cell, so the trailing 2 pixels stay empty
                    // after stretching.
                    left += r.width + 2;
                    r.y = (border == 0) ? 0 : 2;
                    r.height = ds.height - (r.y << 1);
                    vc.addElement(r);
                 }
              }
           }

           // Example: width 300, no border, cells 100 and 50 wide give left 154 and delta 146;
           // with FIRST the first cell becomes 246 wide and the second moves to x 248.
           if (left != ds.width && comp != null) {
               int delta = ds.width - left;
               Component stretch_comp =
                   (sb.stretch == Statusbar.FIRST) ? comps[0] : comp;
               Rectangle stretch_r =
                   (sb.stretch == Statusbar.FIRST) ?
                   (Rectangle) vc.elementAt(0) : r;
               stretch_r.width += delta;

               // Shrinking stops at the cell's minWidth, and delta is raised by the same amount so
               // later cells shift only by the width actually changed.
               if (stretch_r.width < ((MsgCell) stretch_comp).minWidth) {
                   delta += ((MsgCell) stretch_comp).minWidth - stretch_r.width;
                   stretch_r.width = ((MsgCell) stretch_comp).minWidth;
               }

               if (sb.stretch == Statusbar.FIRST) {
                   for (int i = vc.size() - 1; i > 0; i--) {
                       ((Rectangle) vc.elementAt(i)).x += delta;
                   }
               }
           }

           // k counts only visible cells, matching the order rectangles were added in the first
           // pass.
           int k = 0;

           for (int i = 0; i < component_count; i++)
           {
              Component tick = comps[i];

              if(tick != null)
              {
                 if(tick.isVisible())
                    tick.setBounds((Rectangle) vc.elementAt(k++));
              }
           }
        }
    }

    public String toString()
    {
       return(getClass().getName());
    }
}
