package util;

import guitools.Painter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the outlines of map areas: lines, ovals and boxes in a border colour, width and style,
 * the way Painter draws the shapes of a report, with coordinates given as floats and rounded to
 * pixels.
 */
public class RenderToolkit {

	/**
	 * The class holds static methods only.
	 */
	private RenderToolkit() {
	}

	/**
	 * The coordinates of a line are ints and are passed on unchanged. Only ovals and boxes take
	 * floats.
	 */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color, int width, int style) {
		Painter.drawLine(g, x1, y1, x2, y2, color, width, style);
	}

	public static void drawOval(Graphics g, float x, float y, float w, float h, Color fill, Color border,
			int width, int style) {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2. The size is rounded apart
		// from the position, so the far edge can move by a pixel.
		Painter.drawOval(g, Math.round(x), Math.round(y), Math.round(w), Math.round(h), fill, border, width, style);
	}

	public static void drawBox(Graphics g, float x, float y, float w, float h, Color fill, Color border,
			int width, int style) {
		Painter.drawBox(g, Math.round(x), Math.round(y), Math.round(w), Math.round(h), fill, border, width, style);
	}
}
