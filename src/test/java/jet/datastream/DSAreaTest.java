package jet.datastream;

import static org.junit.Assert.assertEquals;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The areas of an image map in a result, as the viewer paints them.
 */
public class DSAreaTest {

	/**
	 * A polygon painted again and again at twice its size keeps the boundary width it stores,
	 * the one a saved result writes.
	 */
	@Test
	public void repaintKeepsTheBoundaryWidth() throws Exception {
		// The polygon is given in report units: 50 pixels.
		int u = Unit.convertPixelToUnit(50);
		DSArea area = new DSArea();
		area.setShapeType(3);
		area.setPolygon(new int[][] {{0, 0}, {u, 0}, {u, u}, {0, u}});
		// The bounds are twice the polygon's size, so it is painted scaled by 2.
		area.setBounds(0, 0, 2 * u, 2 * u);
		area.setBoundaryWidth(2);
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		// Three paints, so a width changed by the scaling on any one paint shows at the end.
		for (int i = 0; i < 3; i++) {
			Graphics g = img.createGraphics();
			area.paint(g);
			g.dispose();
		}
		assertEquals(2, area.getBoundaryWidth());
	}
}
