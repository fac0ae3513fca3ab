package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Draws the node marks of line, scatter, radar and mean line graphs, in the graphics' current
 * colour, centred on the point. Styles 0 to 5 are the shapes of the legend icons (square,
 * circle, triangle, diamond, inverted triangle, dash), 6 a cross, 7 an x, 8 an outlined square;
 * any other style (9: no node) draws nothing.
 */
public class Graph2DLineNode
{
	public static final int NO_NODE = 9;

	public void drawNode(Graphics2D g, int x, int y, int style, int width, int height)
	{
		// A zero or negative size draws nothing, whatever the style.
		if (width <= 0 || height <= 0)
			return;
		// Box corners around the centre. Example: width 8 at x = 10 gives l = 6 and r = 14.
		float l = x - width / 2f;
		float t = y - height / 2f;
		float r = l + width;
		float b = t + height;
		GeneralPath p = new GeneralPath();
		switch (style)
		{
			case 0:
				g.fill(new java.awt.geom.Rectangle2D.Float(l, t, width, height));
				break;
			case 1:
				g.fill(new java.awt.geom.Ellipse2D.Float(l, t, width, height));
				break;
			case 2:
				p.moveTo(x, t);
				p.lineTo(r, b);
				p.lineTo(l, b);
				p.closePath();
				g.fill(p);
				break;
			case 3:
				p.moveTo(x, t);
				p.lineTo(r, y);
				p.lineTo(x, b);
				p.lineTo(l, y);
				p.closePath();
				g.fill(p);
				break;
			case 4:
				p.moveTo(l, t);
				p.lineTo(r, t);
				p.lineTo(x, b);
				p.closePath();
				g.fill(p);
				break;
			case 5:
				// Dash: full width, 30% of the height, centred on y.
				g.fill(new java.awt.geom.Rectangle2D.Float(l, y - height * 0.15f, width, height * 0.3f));
				break;
			case 6:
				// Styles 6 to 8 are stroked with the graphics' current stroke, not filled.
				g.draw(new Line2D.Float(l, y, r, y));
				g.draw(new Line2D.Float(x, t, x, b));
				break;
			case 7:
				g.draw(new Line2D.Float(l, t, r, b));
				g.draw(new Line2D.Float(l, b, r, t));
				break;
			case 8:
				g.draw(new java.awt.geom.Rectangle2D.Float(l, t, width, height));
				break;
			default:
				break;
		}
	}
}
