package jet.swingviewer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Scrolls a scroll bar by the mouse wheel: one unit increment of the bar per wheel unit. A
 * horizontal bar takes the wheel only while shift is held, a vertical one only without it.
 */
public class MouseWheelHandler implements MouseWheelListener {
    private JScrollBar scrollBar;

    public MouseWheelHandler(JScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        boolean horizontal = scrollBar.getOrientation() == JScrollBar.HORIZONTAL;
        // A vertical bar ignores the wheel while shift is held and a horizontal one without it; a
        // hidden bar ignores it.
        if (horizontal != e.isShiftDown() || !scrollBar.isVisible())
            return;
        // An increment below 1 counts as 1. With 3 units and an increment of 16 the bar moves by
        // 48; negative units move it back.
        int amount = e.getUnitsToScroll() * Math.max(scrollBar.getUnitIncrement(), 1);
        scrollBar.setValue(scrollBar.getValue() + amount);
    }
}
