package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A container with a horizontal and a vertical scrollbar, which ScrollPanelLayout shows as
 * scrollbarFlags says: bit 1 horizontal bar, bit 2 vertical bar, bit 4 horizontal bar only when
 * needed, bit 8 vertical bar only when needed. The bars' maximums are the size of the content;
 * moving a bar calls horizontalScroll or verticalScroll with the new offset, which by default
 * moves the content components. The content itself is laid out by contentLayout.
 */
public class ScrollPanel extends Container implements AdjustmentListener {
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	public static final int HORIZONTAL_AS_NEEDED = 4;
	public static final int VERTICAL_AS_NEEDED = 8;

	/**
	 * The two bars and the corner are always the last three children; addImpl keeps content
	 * components before them.
	 */
	Scrollbar hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	Scrollbar vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	Component corner = new Container();
	int scrollbarFlags;
	LayoutManager contentLayout;

	private int hOffset = 0;
	private int vOffset = 0;

	public ScrollPanel() {
		// By default both bars are allowed, each shown only when the content needs it.
		this(null, HORIZONTAL | VERTICAL | HORIZONTAL_AS_NEEDED | VERTICAL_AS_NEEDED);
	}

	public ScrollPanel(LayoutManager l) {
		this(l, HORIZONTAL | VERTICAL | HORIZONTAL_AS_NEEDED | VERTICAL_AS_NEEDED);
	}

	public ScrollPanel(int constraint) {
		this(null, constraint);
	}

	public ScrollPanel(LayoutManager l, int constraint) {
		contentLayout = l;
		scrollbarFlags = constraint;
		// This calls super directly because the override below would put the layout into
		// contentLayout once a layout is set.
		super.setLayout(new ScrollPanelLayout());
		int bar = 16;
		hScrollbar.setSize(bar, bar);
		vScrollbar.setSize(bar, bar);
		// All zero until the content's size sets the maximums.
		hScrollbar.setValues(0, 0, 0, 0);
		vScrollbar.setValues(0, 0, 0, 0);
		corner.setBackground(Color.lightGray);
		// With index -1 these are appended at the end; the addImpl override leaves the bars' index
		// alone.
		addImpl(hScrollbar, null, -1);
		addImpl(vScrollbar, null, -1);
		addImpl(corner, null, -1);
		hScrollbar.addAdjustmentListener(this);
		vScrollbar.addAdjustmentListener(this);
	}

	/** Sets the layout of the content; the bars keep their own. */
	public void setLayout(LayoutManager l) {
		// The first layout set becomes the panel's own; every later one goes to contentLayout.
		if (getLayout() == null)
			super.setLayout(l);
		else
			contentLayout = l;
	}

	/** Content components go under the bars. */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp != hScrollbar && comp != vScrollbar && comp != corner && index == -1)
			index = getComponentCount() >= 3 ? getComponentCount() - 3 : 0;
		super.addImpl(comp, constraints, index);
	}

	private Scrollbar bar(int which) {
		return which == 0 ? hScrollbar : vScrollbar;
	}

	public int getValue(int which) {
		return bar(which).getValue();
	}

	/**
	 * Scrolls to the offset (0 horizontal, 1 vertical), kept between 0 and the maximum less the
	 * visible amount.
	 */
	public void setValue(int which, int value) {
		Scrollbar sb = bar(which);
		// For example, a maximum of 500 and a visible amount of 200 allow offsets 0 to 300. A
		// visible amount above the maximum allows only 0.
		int max = Math.max(sb.getMaximum() - sb.getVisibleAmount(), 0);
		value = Math.max(0, Math.min(value, max));
		if (sb.getValue() != value)
			sb.setValue(value);
		// Called even when the value is unchanged, because Scrollbar.setValue sends no
		// AdjustmentEvent.
		scrolled(which, value);
	}

	public void setMaximum(int which, int max) {
		bar(which).setMaximum(max);
	}

	public void setUnitIncrement(int which, int inc) {
		bar(which).setUnitIncrement(inc);
	}

	/** Sets the height of the horizontal bar. */
	public void setHBarHeight(int height) {
		hScrollbar.setSize(hScrollbar.getSize().width, height);
		invalidate();
	}

	/** Sets the width of the vertical bar. */
	public void setVBarWidth(int width) {
		vScrollbar.setSize(width, vScrollbar.getSize().height);
		invalidate();
	}

	/** The size of the area the content shows in, without the visible bars. */
	public Dimension getClientSize() {
		Dimension d = getSize();
		// isVisible reflects what ScrollPanelLayout last decided for each bar.
		if (vScrollbar.isVisible())
			d.width -= vScrollbar.getSize().width;
		if (hScrollbar.isVisible())
			d.height -= hScrollbar.getSize().height;
		return d;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Any adjustable other than hScrollbar is taken as vertical; only the two bars are
		// listened to.
		scrolled(e.getAdjustable() == hScrollbar ? 0 : 1, e.getValue());
	}

	private void scrolled(int which, int value) {
		if (which == 0)
			horizontalScroll(value);
		else
			verticalScroll(value);
	}

	private void moveContent(int dx, int dy) {
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] == hScrollbar || comps[i] == vScrollbar || comps[i] == corner)
				continue;
			Point p = comps[i].getLocation();
			comps[i].setLocation(p.x + dx, p.y + dy);
		}
	}

	public void horizontalScroll(int offset) {
		// Content moves by the difference from the last offset: going from 100 to 150 shifts it 50
		// pixels left.
		moveContent(hOffset - offset, 0);
		hOffset = offset;
	}

	public void verticalScroll(int offset) {
		moveContent(0, vOffset - offset);
		vOffset = offset;
	}
}
