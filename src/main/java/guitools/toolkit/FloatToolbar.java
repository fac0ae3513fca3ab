/*
 * Hosts a Toolbar in a modeless, fixed-size dialog opened at the toolbar's stored float position.
 * Moving the dialog writes its location back to the toolbar and reports it through stdWindow.
 * Closing hides the toolbar through stdWindow, removes it and disposes the dialog, while
 * iconifying asks stdWindow to take the toolbar out of floating mode. Every method expects the
 * toolbar to be component 0.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

/**
 * float toolbar
 */
class FloatToolbar extends Dialog {
   public FloatToolbar(Frame parent, Toolbar tb) {
      // call super. Create a modeless dialog
      super(parent, tb.getName(), false);
      // Added before sizing so getPreferredSize can read it as component 0.
      add(tb);
      setLocation(tb.floatX, tb.floatY);
      setSize(getPreferredSize());
      setResizable(false);
      setVisible(true);
      // receive component and window events
      enableEvents(AWTEvent.COMPONENT_EVENT_MASK |
                   AWTEvent.WINDOW_EVENT_MASK);
   }
   /**
    * Adds fixed room for the border and title bar: a 100×30 toolbar gives a 106×55 dialog.
    */
   public Dimension getPreferredSize() {
      Dimension dim = ( (Toolbar) getComponent(0)).getPreferredSize();
      // adjust width(3D border) and height (3D border + title)
      dim.width += 3 * 2;
      dim.height += 25;
      return dim;
   }

   protected void processComponentEvent(ComponentEvent e) {
      Dimension dim;
      Insets ins;
      Toolbar toolbar;
      // After closing removes the toolbar, the count is zero and later component events skip the
      // cast.
      if (getComponentCount() > 0) {
         int id = e.getID();
         ins = getInsets();
         getSize();
         toolbar = (Toolbar) getComponent(0);
         dim = toolbar.getPreferredSize();
         dim.width += ins.left + ins.right;
         dim.height += ins.top + ins.bottom;
         // Only moves are recorded, so the toolbar reopens at its last floating position.
         if (id==ComponentEvent.COMPONENT_MOVED) {
            Point p = getLocation();
            toolbar.floatX = p.x;
            toolbar.floatY = p.y;
            toolbar.stdWindow.floatMoved(toolbar,p.x,p.y);
         }
      }
      super.processComponentEvent(e);
   }

   protected void processWindowEvent(WindowEvent e) {
      int id = e.getID();
      if (id==WindowEvent.WINDOW_CLOSING) {
         Toolbar toolbar = (Toolbar) getComponent(0);
         toolbar.stdWindow.setVisible(toolbar,false);
         // Removing before dispose leaves the toolbar free to be docked elsewhere.
         remove(toolbar);
         dispose();
      } else if (id==WindowEvent.WINDOW_ICONIFIED) {
         Toolbar toolbar = (Toolbar) getComponent(0);
         toolbar.stdWindow.setFloat(toolbar,false);
      }
      // Passed on so any registered window listeners still get every event.
      super.processWindowEvent(e);
   }
}
