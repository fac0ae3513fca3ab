package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * Status bar, it manager all it's status cells.<br>
 * like a Controlbar.
 */
public class Statusbar extends Controlbar {

    /**
     * stretch the first MsgCell.
     */
    public static final int FIRST = 0;

    /**
     * stretch the last MsgCell.
     */
    public static final int LAST = 1;

    /**
     * Which cell takes the spare width; only FIRST or LAST.
     */
    int stretch = FIRST;

    public static final int getDefHeight() {
        return 22;
    }

    public Statusbar() {
        this(0);
    }

    public Statusbar(int side) {
        super(side);

        // The counter is static and unsynchronized, giving each bar a sequence name.
        setName("Statusbar" + statusbarCount++);
        setLayout(new StatusbarLayout());

        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Only MsgCell children are allowed, since StatusbarLayout casts the stretched cell to
     * MsgCell.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof MsgCell) {
            super.addImpl(comp, constraints, index);
        } else {
            throw new RuntimeException(
                "Only add MsgCell into the Statusbar, the " + comp +
                " cann't add.");
        }
    }

    /**
     * sets the stretch MsgCell; other values are ignored.
     * @param stretch	the index of the stretch MsgCell.
     * @see #FIRST
     * @see #LAST
     */
    public void setStretch(int stretch) {
        // Out-of-range values and the current value are ignored.
        if (stretch >= FIRST && stretch <= LAST && this.stretch != stretch) {
            this.stretch = stretch;
            repaint();
        }
    }

    /**
     * gets the index of the stretch MsgCell.
     * @return 	the index of the stretch MsgCell. <br>
     *                        0 mean the first MsgCell stretchs,<br>
     *                        1 mean the last MsgCell stretchs.
     */
    public int getStretch() {
        return stretch;
    }

    protected void processMouseEvent(MouseEvent evt) {
        Container c = getParent();

        if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
            if (evt.isPopupTrigger()) {
                // The parent must be a StdWindow on a popup trigger; the menu is added here
                // because a PopupMenu must belong to the component it shows on.
                PopupMenu menu = ((StdWindow) c).getSbPopupmenu();
                add(menu);
                menu.show(this, evt.getX(), evt.getY());
            }
        }

        super.processMouseEvent(evt);
    }

    protected void processComponentEvent(ComponentEvent e) {
        // A size or visibility change asks the parent to lay out again, so the bar's room is
        // updated.
        if (getParent() != null) {
            getParent().validate();
        }

        super.processComponentEvent(e);
    }

    private static int statusbarCount = 0;
}
