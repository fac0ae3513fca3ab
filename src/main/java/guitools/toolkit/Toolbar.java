package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JDesgResource;

/**
 * The Toolbar class holds the components like buttons or separaters. A double
 * click on the toolbar switches it between docked and floating.
 * 
 * @see Component
 * @see Container
 */

public class Toolbar extends Controlbar implements MouseListener,
		MouseMotionListener, CurrentListener {

	/** The float x property. */
	int floatX;

	/** The float y property. */
	int floatY;

	/**
	 * Defaults of 28 pixels, exposed only through getDefWidth/setDefWidth and
	 * getDefHeight/setDefHeight; ToolbarLayout does not read them.
	 */
	int defWidth = 28;

	int defHeight = 28;

	/** The hover trigger. */
	static ActionTrigger hoverTrigger;

	/** The position constants. */
	public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;

	/**
	 * Matches the 4-pixel start offset that ToolbarLayout uses along the main axis.
	 */
	public static final int MARGIN = 4;

	/** The floating flag. */
	boolean floating;

	/**
	 * One of TOP, LEFT, BOTTOM or RIGHT; setAttach ignores any other value.
	 */
	int attach;

	/** The window that holds this toolbar when docked. */
	StdWindow stdWindow;

	/**
	 * Constructs a new toolbar on the docking bar.
	 */
	public Toolbar() {
		// Each default toolbar gets a distinct name from the shared counter, such as Toolbar0 and
		// then Toolbar1.
		this("Toolbar" + (toolbarCount++), TOP);
	}

	/**
	 * Constructs a new toolbar on the specified position.
	 */
	public Toolbar(String title, int attach) {
		super(attach);
		this.attach = attach;
		setName(title);
		setLayout(new ToolbarLayout());
		// Enabling these masks makes the process*Event overrides run even when no listener is
		// registered on the toolbar itself.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK
				| AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void addNotify() {
		super.addNotify();
		// stdWindow must be set before the toolbar gets a peer, or this throws
		// NullPointerException; the returned menu is discarded.
		stdWindow.getTbPopupmenu();
	}

	boolean isVertical() {
		// A floating toolbar always lays out horizontally, whatever its attach position.
		return !floating && (attach == LEFT || attach == RIGHT);
	}

	public final int getDefWidth() {
		return defWidth;
	}

	public final int getDefHeight() {
		return defHeight;
	}

	public final void setDefWidth(int d) {
		defWidth = d;
	}

	public final void setDefHeight(int d) {
		defHeight = d;
	}

	/**
	 * Add a separater from one command button to another.
	 */
	public void addSeparater() {
		add(new Separater(false));
	}

	/**
	 * Add a separater from one command button to another.
	 */
	public void addSeparater(boolean thinlook) {
		add(new Separater(thinlook));
	}

	/**
	 * Set the location of this toolbar if it is floating toolbar.
	 */
	public void setFloatLoc(int x, int y) {
		floatX = x;
		floatY = y;
		// if toolbar is floating move the frame
		if (floating) {
			// While floating, the parent is the floating window, so moving the parent moves the
			// window.
			Container c = this.getParent();
			if (c != null) {
				c.setLocation(x, y);
			}
		}
	}

	/**
	 * Set the location of this toolbar if it is floating toolbar.
	 */
	public void setFloatLoc(Point p) {
		setFloatLoc(p.x, p.y);
	}

	/**
	 * Retrieves the location of this toolbar if it is floating toolbar.
	 */
	public Point getFloatLoc() {
		return new Point(floatX, floatY);
	}

	/**
	 * Adjust the float state of this toolbar.
	 */
	public void setFloating(boolean toFloat) {
		if (floating != toFloat) {
			// The flag is set before floatOut or dockBack runs because both check it.
			floating = toFloat;
			if (floating) {
				floatOut();
			} else {
				dockBack();
			}
		}
	}

	/**
	 * Determine the float state of the toolbar.
	 */
	public boolean isFloating() {
		return floating;
	}

	/**
	 * Adjust the attach position of this toolbar.
	 */
	public void setAttach(int pos) {
		// Out-of-range values are ignored, including the -1 that getAttach(String) returns for an
		// unknown label. stdWindow must not be null.
		if (attach != pos && pos >= TOP && pos <= RIGHT) {
			attach = pos;

			invalidate();
			((Container) stdWindow).invalidate();
			((Container) stdWindow).validate();
		}
	}

	/**
	 * Adjust the attach position of this toolbar.
	 */
	public void setAttach(String pos) {
		setAttach(getAttach(pos));
	}

	/**
	 * Make attach variable readable.
	 */
	public String getAttachName() {
		return getAttachName(attach);
	}

	/**
	 * Make attach variable readable.
	 */
	public static String getAttachName(int pos) {
		switch (pos) {
		case TOP:
			return JDesgResource.getLabel("menutbtop");
		case LEFT:
			return JDesgResource.getLabel("menutbleft");
		case BOTTOM:
			return JDesgResource.getLabel("menutbbtm");
		case RIGHT:
			return JDesgResource.getLabel("menutbright");
		default:
			// Unknown positions give an empty label.
			return "";
		}
	}

	/**
	 * Matches against the current resource labels, so it only accepts what getAttachName produces.
	 * pos must not be null. Returns -1 when nothing matches.
	 */
	public static int getAttach(String pos) {
		if (pos.equals(JDesgResource.getLabel("menutbtop"))) {
			return TOP;
		}
		if (pos.equals(JDesgResource.getLabel("menutbleft"))) {
			return LEFT;
		}
		if (pos.equals(JDesgResource.getLabel("menutbbtm"))) {
			return BOTTOM;
		}
		if (pos.equals(JDesgResource.getLabel("menutbright"))) {
			return RIGHT;
		}

		return -1;
	}

	/**
	 * Retrieves the attach position of this toolbar.
	 */
	public int getAttach() {
		return attach;
	}

	public void dispose() {
		// remove this toolbar from the frame
		Container c = this.getParent();
		// Only a floating toolbar is detached: its window is disposed first and then the toolbar
		// is removed from it. A docked toolbar is left in place.
		if (stdWindow != null && floating && c != null) {
			((Window) c).dispose();
			c.remove(this);
		}
	}

	/**
	 * Shows the prompt of the action component in the window's prompt text
	 * while its button is down, otherwise the ready message.
	 * 
	 * @param pressed
	 *            true, if action component button down
	 * @param src
	 *            ActionTrigger whom emit event
	 */
	public void currentState(boolean pressed, ActionTrigger src) {
		if (pressed) {
			stdWindow.setText("prompt", src.getPrompt());
		} else {
			stdWindow.setText("prompt", JDesgResource.getLabel("ready"));
		}
	}

	// mouse events
	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// These listener methods are registered on child ActionTriggers in addImpl, so event
		// coordinates are relative to the child, not the toolbar.
		stdWindow.hideTipWin();
		hoverTrigger = null;

		if (event.isPopupTrigger()) {
			Component c = event.getComponent();

			// Adds each ancestor's location until this toolbar is reached, converting to toolbar
			// coordinates. For example, a trigger at (10,2) clicked at (3,4) gives (13,6).
			do {
				Point p = c.getLocation();
				event.translatePoint(p.x, p.y);
				c = c.getParent();
			} while (c != null && c != this);

			PopupMenu tbPopupmenu = stdWindow.getTbPopupmenu();
			// A PopupMenu must belong to a component before show is called.
			add(tbPopupmenu);
			tbPopupmenu.show(this, event.getX(), event.getY());

			return;
		}
	}

	public void mouseReleased(MouseEvent event) {
		// Both press and release are checked because platforms differ in which one is the popup
		// trigger.
		if (event.isPopupTrigger()) {
			Component c = event.getComponent();

			do {
				Point p = c.getLocation();
				event.translatePoint(p.x, p.y);
				c = c.getParent();
			} while (c != null && c != this);

			PopupMenu tbPopupmenu = stdWindow.getTbPopupmenu();
			add(tbPopupmenu);
			tbPopupmenu.show(this, event.getX(), event.getY());

			return;
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
		stdWindow.hideTipWin();
		hoverTrigger = null;
	}

	public void mouseDragged(MouseEvent event) {
		stdWindow.hideTipWin();
		hoverTrigger = null;
	}

	public void mouseMoved(MouseEvent event) {
		Component c = event.getComponent();
		if (c instanceof ActionTrigger) {
			if (c.isShowing()) {
				// The tip is placed in screen coordinates: the trigger's screen origin plus the
				// pointer offset inside it.
				Point p = c.getLocationOnScreen();
				if (hoverTrigger != c) {
					hoverTrigger = (ActionTrigger) c;
					stdWindow.showTipWin(this, p.x + event.getX(), p.y
							+ event.getY(), hoverTrigger.getMicroHelp(),
							hoverTrigger.getPrompt());
				} else if (!stdWindow.isVisibleTipWin()) {
					stdWindow.moveTipWin(this, p.x + event.getX(), p.y
							+ event.getY());
				}
			}
		} else {
			stdWindow.hideTipWin();
			hoverTrigger = null;
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_CLICKED:
			// A double click toggles floating. It goes through stdWindow when one exists so the
			// window can manage the change.
			if (e.getClickCount() > 1) {
				if (stdWindow != null) {
					stdWindow.setFloat(this, !floating);
				} else {
					setFloating(!floating);
				}
			}
			break;
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
			// These events arrive on the toolbar itself, so their coordinates are already
			// toolbar-relative.
			if (e.isPopupTrigger()) {
				PopupMenu tbPopupmenu = stdWindow.getTbPopupmenu();
				add(tbPopupmenu);
				tbPopupmenu.show(this, e.getX(), e.getY());
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			break;
		case MouseEvent.MOUSE_EXITED:
			stdWindow.hideTipWin();
			hoverTrigger = null;
			break;
		}
		super.processMouseEvent(e);
	}

	/**
	 * super is not called here, so motion listeners added to the toolbar itself get no events.
	 */
	protected void processMouseMotionEvent(MouseEvent event) {
		int id = event.getID();

		if (id == MouseEvent.MOUSE_MOVED) {
			int x = event.getX();
			int y = event.getY();
			Component c = getComponentAt(x, y);
			if (c instanceof ActionTrigger) {
				// disabled triggers send no events to their listeners, so
				// their tips are handled here
				if (!c.isEnabled() && c.isShowing()) {
					// x and y are toolbar coordinates, so the toolbar's screen origin is used
					// here, not the trigger's.
					Point p = getLocationOnScreen();
					if (hoverTrigger != c) {
						hoverTrigger = (ActionTrigger) c;
						stdWindow.showTipWin(this, p.x + x, p.y + y,
								hoverTrigger.getMicroHelp(), hoverTrigger
										.getPrompt());
					} else if (!stdWindow.isVisibleTipWin()) {
						stdWindow.moveTipWin(this, p.x + x, p.y + y);
					}
				}
			} else {
				stdWindow.hideTipWin();
				hoverTrigger = null;
			}
		} else if (id == MouseEvent.MOUSE_EXITED) {
			stdWindow.hideTipWin();
			hoverTrigger = null;
		}
	}

	protected void processComponentEvent(ComponentEvent e) {
		if (stdWindow != null) {
			((Component) stdWindow).validate(); // check bounds
		}
		super.processComponentEvent(e);
	}

	/**
	 * Acts only when the toolbar is visible and docked. The floating window is owned by the
	 * nearest Frame found from stdWindow upward. If no Frame exists, no window is created, but the
	 * old parent is still revalidated.
	 */
	void floatOut() {
		Container c = this.getParent();
		// toolbar is on frame
		if (floating && stdWindow != null && isVisible()
				&& (c == null || c == stdWindow)) {
			// place this toolbar in a floating window of the enclosing frame
			Frame frame = null;
			Container mom = (Container) stdWindow;
			while (mom != null) {
				if (mom instanceof Frame) {
					frame = (Frame) mom;
					break;
				} else {
					mom = mom.getParent();
				}
			}

			if (frame != null) {
				new FloatToolbar(frame, this);
			}
			if (c != null) {
				c.invalidate();
				c.validate();
			}
		}
	}

	void dockBack() {
		Container c = this.getParent();
		// toolbar is not on frame
		if (!floating && stdWindow != null && (c == null || c != stdWindow)) {
			// A parent other than stdWindow is assumed to be the floating window.
			if (c != null) {
				((Window) c).dispose();
			}
			((Container) stdWindow).add(this);
			((Container) stdWindow).validate();
		}
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		// Every add overload passes through addImpl, so each ActionTrigger child gets this toolbar
		// as its mouse and motion listener. The remove methods below undo this.
		if (comp instanceof ActionTrigger) {
			comp.addMouseListener(this);
			comp.addMouseMotionListener(this);
		}
		super.addImpl(comp, constraints, index);
	}

	public void remove(int index) {
		Component comp = getComponent(index);
		if (comp instanceof ActionTrigger) {
			comp.removeMouseListener(this);
			comp.removeMouseMotionListener(this);
		}
		super.remove(index);
	}

	public void remove(Component comp) {
		if (comp instanceof ActionTrigger) {
			comp.removeMouseListener(this);
			comp.removeMouseMotionListener(this);
		}
		super.remove(comp);
	}

	public void removeAll() {
		int ncomponents = getComponentCount();

		// An empty toolbar is left untouched and super.removeAll is not called.
		if (ncomponents > 0) {
			// Clear all mouse event listeners
			Component[] comp = getComponents();
			for (int i = ncomponents - 1; i >= 0; i--) {
				Component c = comp[i];
				if (c != null && c instanceof ActionTrigger) {
					c.removeMouseListener(this);
					c.removeMouseMotionListener(this);
				}
			}
			super.removeAll();
		}

	}

	/**
	 * Shared by all toolbars; used only to build default names.
	 */
	private static int toolbarCount = 0;
}
