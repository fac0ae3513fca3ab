package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Lays out a Toolbar's children in one row, or in one column when the toolbar is vertical. The
 * parent must be a Toolbar.
 */
public class ToolbarLayout implements LayoutManager {

	public static final int SPACE = Unit.convertUnitToPixel(Unit.GRID);

	/**
	 * Adds the specified component with the specified name to the layout.
	 * 
	 * @param name
	 *            the component name
	 * @param comp
	 *            the component to be added
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp
	 *            the component to be removed
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Calculates the minimum size dimensions for the specified panel given the
	 * components in the specified parent container.
	 * 
	 * @param parent
	 *            the component to be laid out
	 * 
	 * @see #preferredLayoutSize
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum size equals preferred size.
		return preferredLayoutSize(parent);
	}

	/**
	 * Calculates the preferred size dimensions for the specified panel given
	 * the components in the specified parent container.
	 * 
	 * @param parent
	 *            the component to be laid out
	 * 
	 * @see #minimumLayoutSize
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int ncomponents = parent.getComponentCount();
		boolean isVert = ((Toolbar) parent).isVertical();
		// The main axis starts with 8 pixels, and each visible component adds its size plus a
		// 1-pixel gap; the cross axis is the largest size plus 8. For example, two 20x20 buttons
		// laid out horizontally give 50x28.
		Dimension dim = new Dimension(isVert ? 0 : 8, isVert ? 8 : 0);

		if (ncomponents > 0) {
			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);

				if (comp != null && comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					if (isVert) {
						dim.width = Math.max(dim.width, d.width + 8);
						dim.height += d.height + 1; // add a space plus line
					} else {
						dim.width += d.width + 1;
						dim.height = Math.max(dim.height, d.height + 8); // add a space
					}
				}
			}
		}
		return dim;
	}

	/**
	 * Lays out the container.
	 * 
	 * @param parent
	 *            the specified component being laid out.
	 * @see Container
	 */
	public void layoutContainer(Container parent) {
		int ncomponents = parent.getComponentCount();
		if (ncomponents > 0) {
			// Components start 4 pixels in from the leading edge.
			int base = 4;
			boolean isVert = ((Toolbar) parent).isVertical();
			Dimension parentDim = parent.getSize();

			for (int i = 0; i < ncomponents; i++) {
				Component comp = parent.getComponent(i);

				if (comp == null || !comp.isVisible()) {
					continue;
				}
				comp.invalidate();

				Rectangle compDim = new Rectangle(comp.getPreferredSize());
				boolean isSep = comp instanceof Separater;
				int diff = (isVert ? parentDim.width : parentDim.height)
						- (isVert ? compDim.width : compDim.height);

				// Odd centering offsets round up. For example, 28-21=7 gives 4, not 3.
				diff = (diff % 2 == 0) ? diff / 2 : diff / 2 + 1; // add a pixel to align centers
				// Separators sit 3 pixels from the edge, are 4 pixels thick, and span the parent
				// less 6.
				compDim.x = isVert ? isSep ? 3 : diff : base;
				compDim.y = isVert ? base : isSep ? 3 : diff;
				int w = isSep ? isVert ? parentDim.width - 6 : 4 : compDim.width;
				int h = isSep ? isVert ? 4 : parentDim.height - 6
						: compDim.height;
				compDim.width = w;
				compDim.height = h;
				// In vertical mode, a component wider than the parent is moved to the right edge,
				// out of view, and base steps back 4 instead of advancing.
				if (isVert && compDim.x + compDim.width > parentDim.width) {
					compDim.x = parentDim.width;
					base -= 4;
				} else {
					// Advances by the component's size plus the same 1-pixel gap counted in
					// preferredLayoutSize.
					base += (isVert ? compDim.height : compDim.width) + 1;
				}
				comp.setBounds(compDim);
			}
		}
	}

	public String toString() {
		return getClass().getName();
	}
}
