package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * The region of a shape on its page, in report units. A shape hangs between two objects of the
 * page (its top and bottom attach, given by index): the region runs from the top attach's position
 * plus TopAttachPosX/Y to the bottom attach's position plus BottomAttachPosX/Y. For a line these are
 * its two end points, so width and height may be negative.
 */
public class DSShapeRegion
{
	/** Positions on the page; otherwise the page's own position is added. */
	public static final boolean RelativePosition = true;

	private Rectangle region;

	public DSShapeRegion(DSShape shape, boolean relative)
	{
		int top = shape.getTopAttachIndex();
		int bottom = shape.getBottomAttachIndex();
		Containable parent = shape.getParent();
		while (parent != null && !(parent instanceof DSPage))
			parent = ((JRObjectResult) parent).getParent();
		// a shape that is not attached on a page has no region
		if (parent == null || top == -1 || bottom == -1)
			return;
		DSPage page = (DSPage) parent;
		JRVisiableResult topObject = (JRVisiableResult) page.getObject(top);
		JRVisiableResult bottomObject = (JRVisiableResult) page.getObject(bottom);
		DSTemplatible template = shape.getTemplate();
		int x1 = topObject.getAbsoluteX() + template.getTopAttachPosX(shape);
		int y1 = topObject.getAbsoluteY() + template.getTopAttachPosY(shape);
		int x2 = bottomObject.getAbsoluteX() + template.getBottomAttachPosX(shape);
		int y2 = bottomObject.getAbsoluteY() + template.getBottomAttachPosY(shape);
		if (!relative) {
			x1 += page.getX();
			y1 += page.getY();
			x2 += page.getX();
			y2 += page.getY();
		}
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
