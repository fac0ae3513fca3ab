/*
 * Static drawing helpers for 3-D chart items: marking a polygon's corners as a highlight, and
 * picking one four-corner face out of a block of eight vertices.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * This class is used for drawing.
 *
 */
public class Chart3DGraphicsUtil {
	/** Pen used for highlighting */
	public static final ChartPenStyle HighlightPen = new ChartPenStyle(1, new ChartColorPattern("Green"));

	/**
	 * Scratch corner coordinates shared by all getFace calls; each call copies them into new
	 * points before returning.
	 */
	static float[] x = new float[4];
	static float[] y = new float[4];


	/**
	 * Highlighting the boundary by marking its four corners.
	 *
	 * @param g graphics
	 * @param p polygon
	 */
	public static void drawHighlightBorder(Graphics2D g, Polygon p) {
		// Only the first four vertices are marked, each by a 4 by 4 square centred on it; vertex
		// (10, 20) fills x 8 to 12 and y 18 to 22.
		g.setColor(HighlightPen.getPenColor().getColor());
		int[] xpoints = p.xpoints;
		int[] ypoints = p.ypoints;
		g.fillRect(xpoints[0]-2, ypoints[0]-2, 4,4);
		g.fillRect(xpoints[1]-2, ypoints[1]-2, 4,4);
		g.fillRect(xpoints[2]-2, ypoints[2]-2, 4,4);
		g.fillRect(xpoints[3]-2, ypoints[3]-2, 4,4);
	}

	/**
	 * Obtain faces.
	 *
	 * @param v vertices
	 * @param i index of the first vertex
	 * @param side face index (0-5)
	 * @return point 2D float array
	 */
	public static Point2D.Float[] getFace(float[][] v, int i, int side) {
		// Rows i to i+3 and i+4 to i+7 are two corner rings, row k+4 paired with k. Faces 3 and 2
		// are those rings, and the others join paired edges; with i 8, face 0 uses rows 9, 10, 14,
		// 13. A side outside 0 to 5 returns the previous call's corners.
		int index = i;
		switch(side) {
			case 0:
				x[0] = v[index+1][0];
				y[0] = v[index+1][1];
				x[1] = v[index+2][0];
				y[1] = v[index+2][1];
				x[2] = v[index+6][0];
				y[2] = v[index+6][1];
				x[3] = v[index+5][0];
				y[3] = v[index+5][1];
				break;
			case 1:
				x[0] = v[index][0];
				y[0] = v[index][1];
				x[1] = v[index+3][0];
				y[1] = v[index+3][1];
				x[2] = v[index+7][0];
				y[2] = v[index+7][1];
				x[3] = v[index+4][0];
				y[3] = v[index+4][1];
				break;
			case 2:
				x[0] = v[index+4][0];
				y[0] = v[index+4][1];
				x[1] = v[index+5][0];
				y[1] = v[index+5][1];
				x[2] = v[index+6][0];
				y[2] = v[index+6][1];
				x[3] = v[index+7][0];
				y[3] = v[index+7][1];
				break;
			case 3:
				x[0] = v[index][0];
				y[0] = v[index][1];
				x[1] = v[index+1][0];
				y[1] = v[index+1][1];
				x[2] = v[index+2][0];
				y[2] = v[index+2][1];
				x[3] = v[index+3][0];
				y[3] = v[index+3][1];
				break;
			case 4:
				x[0] = v[index+2][0];
				y[0] = v[index+2][1];
				x[1] = v[index+3][0];
				y[1] = v[index+3][1];
				x[2] = v[index+7][0];
				y[2] = v[index+7][1];
				x[3] = v[index+6][0];
				y[3] = v[index+6][1];
				break;
			case 5:
				x[0] = v[index][0];
				y[0] = v[index][1];
				x[1] = v[index+1][0];
				y[1] = v[index+1][1];
				x[2] = v[index+5][0];
				y[2] = v[index+5][1];
				x[3] = v[index+4][0];
				y[3] = v[index+4][1];
				break;
		}

		Point2D.Float[] plist = new Point2D.Float[4];
		for(int j=0; j<4; j++)
			plist[j] = new Point2D.Float(x[j], y[j]);

		return plist;
	}
}
