/*
 * Static drawing helpers for the renders, all working in pixels on a Graphics that may or may not
 * be a Graphics2D. The form control painters share two private helpers: box fills and outlines the
 * control and lays the drawPattern hatch over it, and text draws one line aligned by a layout
 * code. Strokes and antialiasing need a Graphics2D; on a plain Graphics, lines are drawn one pixel
 * wide and solid. getBounds and fieldRotation measure, createImage reads picture bytes, and
 * drawBorder frames a field.
 */
package jet.datastream.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.connect.DbBinary;
import jet.connect.DbValue;

/**
 * Drawing helpers of the renders: text measuring, borders, fill patterns, the form controls
 * (text field, text area, radio button, list, drop-down list), rotation and images. All sizes
 * here are in pixels.
 */
public class RenderGraphicsToolkit {

	/**
	 * Two shared contexts, one without and one with antialiasing and fractional metrics; the
	 * precise one measures text with fractional widths.
	 */
	private static final FontRenderContext PLAIN_FRC = new FontRenderContext(null, false, false);
	private static final FontRenderContext PRECISE_FRC = new FontRenderContext(null, true, true);

	private RenderGraphicsToolkit() {
	}

	public static Font getFont(String face, int style, float size) {
		// Made at size 1 and then derived, so the size may be fractional, such as 10.5.
		return new Font(face, style, 1).deriveFont(style, size);
	}

	/**
	 * The bounds of the text in the font; an empty text has the height of a line.
	 */
	public static Rectangle2D getBounds(String text, Font font) {
		return getBounds(text, font, false);
	}

	public static Rectangle2D getBounds(String text, Font font, boolean highPrecision) {
		FontRenderContext frc = highPrecision ? PRECISE_FRC : PLAIN_FRC;
		if (text == null || text.length() == 0) {
			Rectangle2D r = font.getStringBounds(" ", frc);
			// Width 0 but a space's height, so an empty field still gets one line of height.
			return new Rectangle2D.Double(r.getX(), r.getY(), 0, r.getHeight());
		}
		return font.getStringBounds(text, frc);
	}

	/**
	 * A picture for a graphics that may not be a Graphics2D; null when g is one, or when the
	 * rectangle is empty.
	 */
	public static BufferedImage convertGraphicsToGraphics2D(Graphics g, Rectangle rect) {
		if (g instanceof Graphics2D || rect == null || rect.width <= 0 || rect.height <= 0)
			return null;
		// Starts fully transparent, as every pixel of a new ARGB image is 0.
		return new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * The bounds of a width x height box turned by angle (radians) round (centerX, centerY).
	 */
	public static Rectangle fieldRotation(double angle, int centerX, int centerY, int width, int height) {
		AffineTransform at = AffineTransform.getRotateInstance(angle, centerX, centerY);
		// Example: angle pi/2 round (50, 50) with width 40 and height 20 gives the box (30, 40,
		// 40, 20), whose turned bounds are about (40, 30, 20, 40), with the sides swapped.
		Rectangle box = new Rectangle(centerX - width / 2, centerY - height / 2, width, height);
		return at.createTransformedShape(box).getBounds();
	}

	/**
	 * The image of a binary value and its picture type (0 when it can't be told), or null when
	 * the value holds no bytes.
	 */
	public static Object[] createImage(DbValue value, int mediaType) {
		if (!(value instanceof DbBinary) || value.isNull())
			return null;
		byte[] bytes = ((DbBinary) value).get();
		if (bytes == null || bytes.length == 0)
			return null;
		Image image = null;
		try {
			image = ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			image = null;
		}
		// The image is null when ImageIO can't read the bytes, and the second element is mediaType
		// as given.
		return new Object[] { image, new Integer(mediaType) };
	}

	private static void line(Graphics g, int style, int width, int x1, int y1, int x2, int y2) {
		// A style or width of 0 or less draws no side.
		if (style <= 0 || width <= 0)
			return;
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke old = g2.getStroke();
			// Style 2 is a dash of 4 on and 2 off, and style 3 a dot of 1 on and 2 off; any other
			// style above 0 is solid.
			float[] dash = style == 2 ? new float[] { 4f, 2f } : style == 3 ? new float[] { 1f, 2f } : null;
			g2.setStroke(dash == null ? new BasicStroke(width) : new BasicStroke(width, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10f, dash, 0f));
			g2.drawLine(x1, y1, x2, y2);
			// The old stroke is put back so that later drawing on the same graphics is not dashed
			// or widened.
			g2.setStroke(old);
		} else
			g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Fills the box with the background (when not null), draws the shadow at its right and
	 * bottom, then each side whose style is above 0.
	 */
	public static void drawBorder(Graphics g, Rectangle box, Color background, Color borderColor, int borderWidth,
			int topStyle, int bottomStyle, int leftStyle, int rightStyle, boolean shadow, Color shadowColor,
			int shadowWidth) {
		int sw = shadow ? Math.max(0, shadowWidth) : 0;
		// The shadow width comes off the box, so the face and the shadow together fill it: a 100
		// by 50 box with shadow 4 has a 96 by 46 face, a bottom strip at (x + 4, y + 46) of 96 by
		// 4, and a right strip at (x + 96, y + 4) of 4 by 46.
		int w = box.width - sw;
		int h = box.height - sw;
		if (background != null) {
			g.setColor(background);
			g.fillRect(box.x, box.y, w, h);
		}
		if (sw > 0) {
			g.setColor(shadowColor == null ? Color.gray : shadowColor);
			g.fillRect(box.x + sw, box.y + h, w, sw);
			g.fillRect(box.x + w, box.y + sw, sw, h);
		}
		g.setColor(borderColor == null ? Color.black : borderColor);
		// Each side moves inward by half the width, so a wide stroke, which is centred on its
		// line, stays inside the face; width 3 moves the lines by 1.
		int half = borderWidth / 2;
		line(g, topStyle, borderWidth, box.x, box.y + half, box.x + w - 1, box.y + half);
		line(g, bottomStyle, borderWidth, box.x, box.y + h - 1 - half, box.x + w - 1, box.y + h - 1 - half);
		line(g, leftStyle, borderWidth, box.x + half, box.y, box.x + half, box.y + h - 1);
		line(g, rightStyle, borderWidth, box.x + w - 1 - half, box.y, box.x + w - 1 - half, box.y + h - 1);
	}

	/**
	 * Hatches the box in the pattern colour: style 1 horizontal, 2 vertical, 3 and 5 diagonal,
	 * 4 and 6 both ways; 0 or no colour draws nothing.
	 */
	public static void drawPattern(Graphics g, Rectangle box, Color color, int style) {
		if (color == null || style <= 0 || box == null)
			return;
		// A child graphics clipped to the box, with its origin at the box's corner, so lines may
		// run past the edges and are cut there.
		Graphics c = g.create(box.x, box.y, box.width, box.height);
		try {
			c.setColor(color);
			int step = 6;
			boolean horizontal = style == 1 || style == 4;
			boolean vertical = style == 2 || style == 4;
			boolean down = style == 3 || style == 6;
			boolean up = style == 5 || style == 6;
			if (horizontal)
				for (int y = 0; y < box.height; y += step)
					c.drawLine(0, y, box.width, y);
			if (vertical)
				for (int x = 0; x < box.width; x += step)
					c.drawLine(x, 0, x, box.height);
			// Diagonals start along a run of width + height so that the slanted lines reach every
			// corner of the box.
			int n = box.width + box.height;
			if (down)
				for (int d = 0; d < n; d += step)
					c.drawLine(d, 0, d - box.height, box.height);
			if (up)
				for (int d = 0; d < n; d += step)
					c.drawLine(d - box.height, 0, d, box.height);
		} finally {
			// Disposed in finally so the clipped graphics is released even when drawing throws.
			c.dispose();
		}
	}

	private static void text(Graphics g, String text, Font font, int x, int y, int width, int height, Color fg,
			boolean underline, boolean strikeOut, int layout) {
		if (text == null)
			return;
		g.setFont(font);
		g.setColor(fg == null ? Color.black : fg);
		FontMetrics fm = g.getFontMetrics(font);
		int tw = fm.stringWidth(text);
		// Layouts 1 and 5 centre and 2 and 6 align right; all others align left, with a 2 pixel
		// margin. The text is always centred vertically.
		int tx = x + 2;
		if (layout == 1 || layout == 5)
			tx = x + (width - tw) / 2;
		else if (layout == 2 || layout == 6)
			tx = x + width - tw - 2;
		int ty = y + (height - fm.getHeight()) / 2 + fm.getAscent();
		// The antialiasing hint stays set on g after the text is drawn.
		if (g instanceof Graphics2D)
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.drawString(text, tx, ty);
		if (underline)
			g.drawLine(tx, ty + 1, tx + tw, ty + 1);
		if (strikeOut)
			g.drawLine(tx, ty - fm.getAscent() / 3, tx + tw, ty - fm.getAscent() / 3);
	}

	private static void box(Graphics g, int x, int y, int width, int height, boolean disabled, Color background,
			Color patternColor, int patternStyle) {
		// A disabled control is light gray whatever its background; the outline uses width - 1 and
		// height - 1 so it stays inside the box.
		g.setColor(disabled ? Color.lightGray : (background == null ? Color.white : background));
		g.fillRect(x, y, width, height);
		drawPattern(g, new Rectangle(x, y, width, height), patternColor, patternStyle);
		g.setColor(Color.gray);
		g.drawRect(x, y, width - 1, height - 1);
	}

	public static void paintTextField(Graphics g, String text, Font font, int x, int y, int width, int height,
			boolean disabled, Color background, Color foreground, boolean wordWrap, boolean underline,
			boolean strikeOut, Color patternColor, int patternStyle, int layout) {
		box(g, x, y, width, height, disabled, background, patternColor, patternStyle);
		text(g, text, font, x, y, width, height, disabled ? Color.gray : foreground, underline, strikeOut, layout);
	}

	/**
	 * A text field that shows a '*' for each character.
	 */
	public static void paintPassword(Graphics g, String text, Font font, int x, int y, int width, int height,
			boolean disabled, Color background, Color foreground, boolean wordWrap, boolean underline,
			boolean strikeOut, Color patternColor, int patternStyle, int layout) {
		StringBuffer stars = new StringBuffer();
		// One star per character, so the length shows but not the text; null text gives an empty
		// field, and underline and strike-out are turned off.
		for (int i = 0; text != null && i < text.length(); i++)
			stars.append('*');
		paintTextField(g, stars.toString(), font, x, y, width, height, disabled, background, foreground, false,
				false, false, patternColor, patternStyle, layout);
	}

	/**
	 * A text area: its lines, one under another from the top.
	 */
	public static void paintTextArea(Graphics g, String text, Vector lines, Font font, Color foreground, int x,
			int y, int width, int height, Color background, Color patternColor, int patternStyle) {
		box(g, x, y, width, height, false, background, patternColor, patternStyle);
		g.setFont(font);
		g.setColor(foreground == null ? Color.black : foreground);
		FontMetrics fm = g.getFontMetrics(font);
		int ty = y + fm.getAscent() + 1;
		// Without lines, the whole text is drawn on the first line.
		if (lines == null || lines.size() == 0) {
			if (text != null)
				g.drawString(text, x + 2, ty);
			return;
		}
		// A line is drawn while its top is still inside the box, so the last line may spill below
		// it.
		for (int i = 0; i < lines.size() && ty < y + height + fm.getAscent(); i++) {
			g.drawString((String) lines.elementAt(i), x + 2, ty);
			ty += fm.getHeight();
		}
	}

	/**
	 * A radio button: a circle at the icon position, filled when checked, and the text.
	 */
	public static void paintRadio(Graphics g, String text, Font font, int x, int y, int width, int height,
			int iconX, int iconY, int textX, int textY, boolean disabled, Color background, Color foreground,
			boolean wordWrap, boolean underline, boolean strikeOut, boolean checked, Color patternColor,
			int patternStyle) {
		if (background != null) {
			g.setColor(background);
			g.fillRect(x, y, width, height);
		}
		drawPattern(g, new Rectangle(x, y, width, height), patternColor, patternStyle);
		// The circle is 10 pixels across; the checked dot is inset by 3 and is 5 across.
		int d = 10;
		g.setColor(disabled ? Color.lightGray : Color.white);
		g.fillOval(x + iconX, y + iconY, d, d);
		g.setColor(Color.gray);
		g.drawOval(x + iconX, y + iconY, d, d);
		if (checked) {
			g.setColor(disabled ? Color.gray : (foreground == null ? Color.black : foreground));
			g.fillOval(x + iconX + 3, y + iconY + 3, d - 5, d - 5);
		}
		if (text != null && text.length() > 0) {
			g.setFont(font);
			g.setColor(foreground == null ? Color.black : foreground);
			// textY is the top of the text; adding the ascent gives the baseline.
			g.drawString(text, x + textX, y + textY + g.getFontMetrics(font).getAscent());
		}
	}

	/**
	 * A list box: its texts one under another; the selected ones (or the one at index) shown
	 * selected.
	 */
	public static void paintList(Graphics g, Vector texts, int index, Font font, int x, int y, int width,
			int height, boolean disabled, Color foreground, Color background, Vector selectedTexts) {
		g.setColor(background == null ? Color.white : background);
		g.fillRect(x, y, width, height);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		int ty = y + 2;
		// Rows stop once a row's top reaches the bottom of the box.
		for (int i = 0; texts != null && i < texts.size() && ty < y + height; i++) {
			String s = (String) texts.elementAt(i);
			// A row is selected if it is at index or its text is in selectedTexts, so rows with
			// equal texts are selected together.
			boolean selected = i == index || (selectedTexts != null && selectedTexts.contains(s));
			if (selected) {
				g.setColor(disabled ? Color.lightGray : new Color(49, 106, 197));
				g.fillRect(x + 1, ty, width - 2, fm.getHeight());
			}
			g.setColor(selected ? Color.white : (disabled ? Color.gray : (foreground == null ? Color.black
					: foreground)));
			g.drawString(s, x + 2, ty + fm.getAscent());
			ty += fm.getHeight();
		}
		g.setColor(Color.gray);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * A drop-down list: the selected text and the arrow button.
	 */
	public static void paintDropdown(Graphics g, String selectedText, Font font, int x, int y, int width,
			int height, boolean disabled, Color background, Color borderColor) {
		g.setColor(disabled ? Color.lightGray : (background == null ? Color.white : background));
		g.fillRect(x, y, width, height);
		// The arrow button is as wide as the box is high, at most 16 pixels; the text is aligned
		// left in the rest of the width.
		int bw = Math.min(height, 16);
		g.setColor(Color.lightGray);
		g.fillRect(x + width - bw, y, bw, height);
		g.setColor(Color.black);
		int cx = x + width - bw / 2;
		int cy = y + height / 2;
		g.fillPolygon(new int[] { cx - 4, cx + 4, cx }, new int[] { cy - 2, cy - 2, cy + 3 }, 3);
		text(g, selectedText, font, x, y, width - bw, height, disabled ? Color.gray : Color.black, false, false, 0);
		g.setColor(borderColor == null ? Color.gray : borderColor);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
