package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A horizontal (0) or vertical (1) ruler with a margin at each end and cursors on it. The
 * margins are the grey parts at the top/left and bottom/right; dragging a margin's inner edge
 * moves it and tells the RulerMarginListener. A press elsewhere on the ruler asks
 * catchInCursor for a new cursor, which is added there; cursors are dragged along the ruler, and
 * a cursor of type 1 dragged off the ruler is removed. The RulerActionListener hears of these.
 */
public class Ruler extends TContainer implements MouseListener, MouseMotionListener {
	public static final int HORIZONTAL = Guideline.HORIZONTAL;
	public static final int VERTICAL = Guideline.VERTICAL;

	/** Distance in pixels within which a press takes a margin's edge. */
	private static final int EDGE = 3;

	protected int orientation;
	protected boolean hasTabs = false;
	/** The cursor that a press caught, being dragged. */
	protected RulerCursor caughtCursor;
	/** 0 for inches, 1 for centimetres. */
	protected int unitType = 0;
	protected int tlMargin = 0;
	protected int brMargin = 0;

	protected RulerMarginListener marginListener;
	protected RulerActionListener actionListener;

	private int dragMargin = -1; // 0 top/left, 1 bottom/right
	private boolean newCursor;

	public Ruler(int orientation) {
		this.orientation = orientation;
		setLayout(null);
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public int getOrientation() {
		return orientation;
	}

	/** Pixels of the smallest step: an eighth of an inch, or a millimetre. */
	public int unit() {
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// At 96 dpi an eighth of an inch is 12 pixels and a millimetre is 96 / 25.4 = 3.78, so 4.
		// The floor of 1 keeps the tick loop in paint advancing.
		return unitType == 0 ? Math.max(dpi / 8, 1) : Math.max((int) Math.round(dpi / 25.4), 1);
	}

	public int unitType() {
		return unitType;
	}

	public int getTLMargin() {
		return tlMargin;
	}

	public int getBRMargin() {
		return brMargin;
	}

	public void setMargins(int tl, int br) {
		// Negative margins are clamped to 0; this setter does not stop the two margins from
		// overlapping.
		tlMargin = Math.max(tl, 0);
		brMargin = Math.max(br, 0);
		repaint();
	}

	public void setMarginListener(RulerMarginListener listener) {
		marginListener = listener;
	}

	public void setActionListener(RulerActionListener listener) {
		actionListener = listener;
	}

	private int length() {
		Dimension d = getSize();
		return orientation == HORIZONTAL ? d.width : d.height;
	}

	private int along(int x, int y) {
		return orientation == HORIZONTAL ? x : y;
	}

	/**
	 * Moves a cursor so that its centre stands at the position along the ruler.
	 */
	public void updatePosition(RulerCursor cursor, int pos) {
		Rectangle r = cursor.getBounds();
		// Centres the cursor: a cursor 9 pixels wide at pos 50 is placed at x 46.
		if (orientation == HORIZONTAL)
			cursor.setLocation(pos - (r.width >> 1), r.y);
		else
			cursor.setLocation(r.x, pos - (r.height >> 1));
		// Repaints the old bounds, so the spot the cursor left is cleared.
		repaint(r.x, r.y, r.width, r.height);
		cursor.repaint();
	}

	/**
	 * The cursor a press at x, y puts on the ruler; a plain ruler makes none.
	 */
	public RulerCursor catchInCursor(int x, int y) {
		// A ruler that puts cursors on a press returns one from here; null means the press adds
		// nothing.
		caughtCursor = null;
		return caughtCursor;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.lightGray);
		if (orientation == HORIZONTAL) {
			g.fillRect(0, 0, tlMargin, d.height);
			g.fillRect(d.width - brMargin, 0, brMargin, d.height);
		} else {
			g.fillRect(0, 0, d.width, tlMargin);
			g.fillRect(0, d.height - brMargin, d.width, brMargin);
		}
		g.setColor(Color.black);
		int step = unit();
		// Major ticks come every 8 eighths (one inch) or every 10 millimetres, with half-major
		// ticks at 4 or 5.
		int major = unitType == 0 ? 8 : 10;
		int len = length();
		int depth = orientation == HORIZONTAL ? d.height : d.width;
		for (int i = 0, p = 0; p < len; i++, p += step) {
			// With a depth of 24, ticks are 12 pixels long at major steps, 8 at half steps and 4
			// otherwise.
			int t = i % major == 0 ? depth / 2 : i % (major / 2) == 0 ? depth / 3 : depth / 6;
			if (orientation == HORIZONTAL)
				g.drawLine(p, depth - t, p, depth - 1);
			else
				g.drawLine(depth - t, p, depth - 1, p);
		}
		// Children are painted after the scale, so cursors lie over the ticks.
		super.paint(g);
	}

	public void mousePressed(MouseEvent e) {
		Component c = e.getComponent();
		newCursor = false;
		dragMargin = -1;
		// A press on a cursor comes with the cursor as its source; it is caught for dragging, and
		// the margins are not checked.
		if (c instanceof RulerCursor) {
			caughtCursor = (RulerCursor) c;
			return;
		}
		int pos = along(e.getX(), e.getY());
		int len = length();
		// A press within EDGE pixels of the top/left margin's inner edge starts a margin drag; a
		// listener can refuse it, and with no listener the drag always starts.
		if (Math.abs(pos - tlMargin) <= EDGE) {
			if (marginListener == null || (orientation == HORIZONTAL ? marginListener.prepareDragLeftMargin(pos)
					: marginListener.prepareDragTopMargin(pos)))
				dragMargin = 0;
			return;
		}
		// The far margin's inner edge lies at length - brMargin.
		if (Math.abs(pos - (len - brMargin)) <= EDGE) {
			if (marginListener == null || (orientation == HORIZONTAL ? marginListener.prepareDragRightMargin(pos)
					: marginListener.prepareDragBottomMargin(pos)))
				dragMargin = 1;
			return;
		}
		RulerCursor cursor = catchInCursor(e.getX(), e.getY());
		if (cursor != null) {
			add(cursor);
			// newCursor keeps the release of this same press from removing the cursor just added.
			updatePosition(cursor, pos);
			newCursor = true;
			if (actionListener != null)
				actionListener.cursorAdded(this, cursor, pos);
		}
	}

	/** The event's position in the ruler's own coordinates. */
	private int positionOf(MouseEvent e) {
		Component c = e.getComponent();
		int x = e.getX(), y = e.getY();
		// Events from a cursor come in its coordinates, and adding its location turns them into
		// the ruler's.
		if (c != this) {
			x += c.getX();
			y += c.getY();
		}
		return along(x, y);
	}

	private boolean offRuler(MouseEvent e) {
		Component c = e.getComponent();
		int x = e.getX() + (c != this ? c.getX() : 0);
		int y = e.getY() + (c != this ? c.getY() : 0);
		Dimension d = getSize();
		// The pointer counts as off the ruler only beyond one full depth past either side: a
		// horizontal ruler 20 pixels high needs y < -20 or y > 40.
		return orientation == HORIZONTAL ? (y < -d.height || y > 2 * d.height) : (x < -d.width || x > 2 * d.width);
	}

	public void mouseDragged(MouseEvent e) {
		int pos = positionOf(e);
		if (dragMargin == 0) {
			// Kept between 0 and the other margin's inner edge, so the margins never cross: length
			// 600 and brMargin 50 allow at most 550.
			int m = Math.max(0, Math.min(pos, length() - brMargin));
			if (marginListener == null || (orientation == HORIZONTAL ? marginListener.dragLeftMargin(m)
					: marginListener.dragTopMargin(m)))
				setMargins(m, brMargin);
		} else if (dragMargin == 1) {
			// The margin is length - pos, capped so its edge stays at or after tlMargin. The
			// listener is given the edge position, not the width.
			int m = Math.max(0, Math.min(length() - pos, length() - tlMargin));
			if (marginListener == null || (orientation == HORIZONTAL ? marginListener.dragRightMargin(length() - m)
					: marginListener.dragBottomMargin(length() - m)))
				setMargins(tlMargin, m);
		} else if (caughtCursor != null) {
			// The cursor is kept within 0 and length.
			pos = Math.max(0, Math.min(pos, length()));
			updatePosition(caughtCursor, pos);
			if (actionListener != null)
				actionListener.cursorMoved(this, caughtCursor, pos);
		}
	}

	public void mouseReleased(MouseEvent e) {
		int pos = positionOf(e);
		if (dragMargin == 0) {
			if (marginListener != null) {
				if (orientation == HORIZONTAL)
					marginListener.overDragLeftMargin(tlMargin);
				else
					marginListener.overDragTopMargin(tlMargin);
			}
		} else if (dragMargin == 1) {
			if (marginListener != null) {
				if (orientation == HORIZONTAL)
					marginListener.overDragRightMargin(length() - brMargin);
				else
					marginListener.overDragBottomMargin(length() - brMargin);
			}
		} else if (caughtCursor != null && !newCursor && caughtCursor.getType() == 1 && offRuler(e)) {
			RulerCursor c = caughtCursor;
			remove(c);
			repaint();
			if (actionListener != null)
				actionListener.cursorRemoved(this, c);
		}
		// Every release resets the drag state, whatever was being dragged.
		dragMargin = -1;
		caughtCursor = null;
		newCursor = false;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
