package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A marker on a Ruler (a tab stop, a guideline's handle). Its position is its centre along the
 * ruler; the ruler moves it with updatePosition and takes its mouse events.
 */
public class RulerCursor extends Component {
	/** 0 for a cursor that stays on the ruler, 1 for one that can be dragged off it. */
	protected int type;

	public RulerCursor(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void addNotify() {
		super.addNotify();
		// The ruler takes the cursor's own mouse and drag events, so pressing or dragging a cursor
		// reaches the ruler's handlers.
		if (getParent() instanceof Ruler) {
			Ruler r = (Ruler) getParent();
			addMouseListener(r);
			addMouseMotionListener(r);
		}
	}

	public void removeNotify() {
		// This unhooks before super.removeNotify, while getParent still returns the ruler.
		if (getParent() instanceof Ruler) {
			Ruler r = (Ruler) getParent();
			removeMouseListener(r);
			removeMouseMotionListener(r);
		}
		super.removeNotify();
	}

	/**
	 * Called by the ruler when the cursor is attached to (1) or detached from (0) a position.
	 */
	public void attachment(int i) {
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		// This is a triangle pointing down: the two top corners and a tip at the bottom centre.
		int[] xs = {0, d.width - 1, (d.width - 1) / 2};
		int[] ys = {0, 0, d.height - 1};
		g.fillPolygon(xs, ys, 3);
	}
}
