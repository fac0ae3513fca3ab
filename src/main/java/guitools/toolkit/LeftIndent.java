package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The left indent marker of a ParagraphRuler: a pointed top half like RightIndent over a box.
 * A press on the box moves the first-line marker along with it (isUnionMotion).
 */
public class LeftIndent extends Component {

	public void addNotify() {
		super.addNotify();
		// The parent must be a ParagraphRuler, or addNotify throws ClassCastException.
		ParagraphRuler ruler = (ParagraphRuler) getParent();
		// The ruler handles this marker's mouse events.
		addMouseListener(ruler);
		addMouseMotionListener(ruler);
	}

	public void removeNotify() {
		// The parent is still the ruler here, so the listener removed is the one addNotify added.
		ParagraphRuler ruler = (ParagraphRuler) getParent();
		removeMouseListener(ruler);
		removeMouseMotionListener(ruler);
		super.removeNotify();
	}

	/** The height of the pointed part; the box below it takes the rest. */
	private int pointHeight() {
		Dimension d = getSize();
		// The point is as tall as the marker is wide, capped at its height: a 9x15 marker gives a
		// 9-pixel point over a 6-row box.
		return Math.min(d.width, d.height);
	}

	/**
	 * True when the point lies in the box under the pointed part.
	 */
	public boolean isUnionMotion(int x, int y) {
		// y is in this marker's own coordinates.
		return y >= pointHeight();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int ph = pointHeight();
		Polygon p = new Polygon();
		int w = d.width - 1;
		// The row where the slopes meet the sides: width 9 gives w 8, middleV 4 and the tip at x
		// 4.
		int middleV = w >> 1;
		p.addPoint(w, ph - 1);
		p.addPoint(w, middleV);
		p.addPoint(d.width >> 1, 0);
		p.addPoint(0, middleV);
		p.addPoint(0, ph - 1);
		g.setColor(Color.lightGray);
		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolygon(p);
		// A marker at least as wide as it is tall has no box.
		if (d.height > ph) {
			g.setColor(Color.lightGray);
			// The - 1 lets drawRect, which covers one extra row, end on the last row.
			g.fillRect(0, ph, w, d.height - ph - 1);
			g.setColor(Color.black);
			g.drawRect(0, ph, w, d.height - ph - 1);
		}
	}
}
