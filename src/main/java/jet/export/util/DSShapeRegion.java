package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * The region of a shape in its container, in report units. A shape hangs between two objects of
 * its container (its top and bottom attach, given by index): the region runs from the top attach's position
 * plus TopAttachPosX/Y to the bottom attach's position plus BottomAttachPosX/Y. For a line these are
 * its two end points, so width and height may be negative.
 */
public class DSShapeRegion
{
	/** Positions in the container; otherwise the container's own position on the page is added. */
	public static final boolean RelativePosition = true;

	/**
	 * Stays null when the shape has no container or either attach index is -1.
	 */
	private Rectangle region;

	public DSShapeRegion(DSShape shape, boolean relative)
	{
		int top = shape.getTopAttachIndex();
		int bottom = shape.getBottomAttachIndex();
		// the attaches are objects of the container of the shape (a page, or the part of a section
		// object on a page), by their index in it
		Containable parent = shape.getParent();
		// a shape that is not attached in a container has no region
		if (!(parent instanceof JRVisiableResult) || top == -1 || bottom == -1)
			return;
		JRVisiableResult container = (JRVisiableResult) parent;
		// Both indexes must lie within the container's children, or elementAt throws.
		JRVisiableResult topObject = (JRVisiableResult) container.getChildren().elementAt(top);
		JRVisiableResult bottomObject = (JRVisiableResult) container.getChildren().elementAt(bottom);
		DSTemplatible template = shape.getTemplate();
		int x1 = topObject.getX() + template.getTopAttachPosX(shape);
		int y1 = topObject.getY() + template.getTopAttachPosY(shape);
		int x2 = bottomObject.getX() + template.getBottomAttachPosX(shape);
		int y2 = bottomObject.getY() + template.getBottomAttachPosY(shape);
		// Relative positions stay in the container's space; absolute ones add the container's
		// position on the page to both ends.
		if (!relative) {
			x1 += container.getAbsoluteX();
			y1 += container.getAbsoluteY();
			x2 += container.getAbsoluteX();
			y2 += container.getAbsoluteY();
		}
		// Width and height are end minus start. Top attach at x 100 with pos 10 and bottom attach
		// at x 50 with pos 0 give x1 110, x2 50 and width -60.
		region = new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The region, or null when the shape is not attached.
	 */
	public Rectangle getShapeRegion()
	{
		return region;
	}
}
