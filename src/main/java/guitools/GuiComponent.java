package guitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/**
   A Component which adds support for a tool-tip text shown in a
   small popup window while the mouse rests over the component.
 */
public class GuiComponent extends Component
{

    private String   toolTipText    = null;
    private Point    mouseLocation;
    /**
     * Non-null only while a pending delay is running; every path that hides or drops the tip stops
     * it and clears this field.
     */
    private TipThread   tipThread   = null;
    private TipWindow   tipWindow   = null;

// ........................................................
// is tip enabled
// ........................................................

    private boolean hasToolTipText()
    {
        // An empty string counts the same as null, so no popup is created or shown for it.
        return (toolTipText != null && toolTipText.length() > 0);
    }

// ........................................................
// Called to notify this component that it has been added
// to a container.
// ........................................................

    public void addNotify()
    {
        // The peer must exist before the tip window is built, so the super call comes first.
        super.addNotify();

        // ..... create tip window
        if(hasToolTipText())
            createTipWindow();
    }

// ........................................................
// Called to notify this component that it has been removed
// from a container.
// ........................................................

    public void removeNotify()
    {
        super.removeNotify();

        // ..... stop timeout thread
        if(tipThread != null && tipThread.isAlive()) {
            // Stopping the pending thread here keeps it from calling showTipWindow on a component
            // that has left its container.
            tipThread.stop  ();
            tipThread = null;
        }

        // ..... remove tip window
        if (tipWindow != null) {
            // The window is disposed and the reference is dropped.
            tipWindow.dispose();
            tipWindow = null;
        }
    }

// ..................................................................
// return current tool-tip text --- (?) maybe null,
// cause sometimes ToolTipText has not been set yet.
// ..................................................................

    public String getToolTipText()
    {
        return toolTipText;
    }

// ..................................................................
// set the new tool-tip text
// ..................................................................

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;

        if(hasToolTipText()) {
            // Before addNotify there is no peer, so the window is left for addNotify to create.
            if(isDisplayable() && tipWindow == null) createTipWindow();

            // Enable listening for AWTEvent.MOUSE_EVENT_MASK and AWTEvent.MOUSE_MOTION_EVENT_MASK.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            // Mouse events reach processEvent only once these masks are enabled, which happens
            // only when a tip text is set.
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
        else { // kill thread, and hide window
            if(tipThread != null && tipThread.isAlive()) {
                tipThread.stop  ();
                tipThread = null;
            }
            if(tipWindow != null) {
                tipWindow.dispose ();
                tipWindow = null;
            }
        }
    }

// ..................................................................
// event dispatcher
// ..................................................................

    protected void processEvent(AWTEvent e) {

        if ( hasToolTipText() ) {
            final int id = e.getID();

            // Each move restarts the delay, so the tip appears only after the mouse has rested for
            // the full wait.
            if (id == 503) { // 503 ============================ MOUSE_MOVED:
                // After a short delay, show the tip window
                if ( tipThread != null && tipThread.isAlive() ) {
                    tipThread.stop  ();
                    tipThread = null;
                }
                // Begin thread wait only if tipWindow is not visible.
                if ( tipWindow != null && !tipWindow.isShowing() ) {
                    // The point is in this component's coordinates; computeTipLocation adds the
                    // screen location later.
                    mouseLocation = ((MouseEvent)e).getPoint();
                    tipThread     = new TipThread();
                    tipThread.start();
                }
            }
            else if ( id == 505 || id == 501 ) { // 505 MOUSE_EXITED | 501 MOUSE_PRESSED:
                // stop the pending timer and hide the popup window
                if (tipThread != null && tipThread.isAlive()) {
                    tipThread.stop  ();
                    tipThread = null;
                }
                if (tipWindow != null && tipWindow.isShowing()) {
                    tipWindow.setVisible(false);
                }
            }
        }

        // The tip handling runs first, then the event always goes on to the usual listeners.
        super.processEvent(e);
    }

// ....................................................................
// called from TipThread to update the popup TipWindow info
// ....................................................................

    private void showTipWindow() {
        if (tipWindow != null) {
            // Packing first gives the window its preferred size, which computeTipLocation needs
            // for the screen clamp.
            tipWindow.pack();
            final Point pos = computeTipLocation();
            // The peer is released before the window is moved and shown again.
            tipWindow.removeNotify();

            // A null position means this component is no longer showing, so the tip stays hidden.
            if (pos != null) { // just for safe
                tipWindow.setLocation(pos);
                tipWindow.setVisible (true);
            }
        }

        // Runs on the tip thread itself, so calling stop here ends that thread; this is the last
        // step for that reason.
        if (tipThread != null) {
            tipThread.stop  ();
            tipThread = null;
        }
    }

// ....................................................................
// create popup tip base
// ....................................................................

    private void createTipWindow() {
        Component results = null;
        results = getParent();

        // The tip window needs an owning Frame; with no Frame among the ancestors no tip window is
        // made and no tip ever shows.
        while(results != null && !(results instanceof java.awt.Frame)) {
            results = results.getParent();
        }

        if (results != null)
            tipWindow  = new TipWindow((Frame)results);
    }

// ....................................................................
// Return the screen location of the tip, placed below the last
// mouse location and kept inside the visible screen; null if
// this component is not showing.
// ....................................................................

    private Point computeTipLocation()
    {
        Point location = null;

    if ( isShowing() ) {
            location = getLocationOnScreen();
            location.x += mouseLocation.x;
            // Placed 20 pixels below the pointer so the tip does not cover the cursor.
            location.y += mouseLocation.y + 20;

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            // ..... check if the tip location falls within the bounds
            // ..... of the current screen.  if not, alter the position
            final Dimension tipSize = tipWindow.getSize();
            // Keeps a 5 pixel margin from the right and bottom screen edges, e.g. screen width
            // 1024 and tip width 100 give x no more than 919.
            location.x = Math.min(location.x, screenSize.width  - tipSize.width  - 5);
            location.y = Math.min(location.y, screenSize.height - tipSize.height - 5);
        }
        return location;
    }

//
// A private class to encapsulate the tooltip pop-up behavior.
//
    class TipWindow extends java.awt.Window {

        private int horizontalPadding = 3;
        private int verticalPadding   = 1;

        TipWindow(Frame parent) {
            super(parent);

            // ..... set layout and disable
            setLayout(null);
            // Disabled so the popup does not take input away from the component beneath it.
            setEnabled(false);

            // ..... set graphic attribute
            setFont      ( UIResource.getFont ("Tip Font")       );
            setForeground( UIResource.getColor("Tip Foreground") );
            setBackground( UIResource.getColor("Tip Background") );
        }

        public Dimension getPreferredSize() {
            FontMetrics metrics = this.getFontMetrics(this.getFont());
            // Width is the text width plus padding on both sides; e.g. text 50 wide gives 56, and
            // height is the font height plus 2.
            return new Dimension(metrics.stringWidth(toolTipText) + (horizontalPadding << 1),
                                 metrics.getHeight() + (verticalPadding << 1));
        }

        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public void paint(Graphics g) {
            final Dimension d = getSize();
            final FontMetrics fm = getFontMetrics(getFont());
            g.drawRect(0, 0, d.width - 1, d.height - 1);
            // The baseline is set from the bottom so descenders stay inside the 1 pixel border.
            g.drawString(toolTipText, horizontalPadding, d.height - verticalPadding - fm.getDescent() - 1);
        }
    }

//
// A private class to implement a timeout for the tip window.
//
    class TipThread extends Thread
    {
        public void run() {

            try  {
                // An interrupt cuts the wait short and the tip is shown at once.
                sleep(400); // 400ms
            }
            catch(InterruptedException inter) {}
            showTipWindow();
        }
    }

}
