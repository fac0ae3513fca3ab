package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jet.util.FontSets;

/**
 * The metrics of one character format, in pixels at the resolution of the text: the font, its
 * size in points (fontsize), line height, ascent and descent, and the widths of characters.
 * Sub- and superscripts take two thirds of the size.
 */
public class ChrMtrc {
	private static Graphics2D measurer;

	public Font font;
	/** size in points */
	public int fontsize;
	public int height;
	public int maxAscent;
	public int maxDescent;
	public boolean caps;
	FontMetrics fm;
	RtfDest rtf;

	ChrMtrc(RtfDest rtf, String fontName, int style, int halfPoints, boolean caps) {
		this.rtf = rtf;
		this.caps = caps;
		// Whole points, rounded down, at least 1: 21 half points give 10.
		fontsize = Math.max(1, halfPoints / 2);
		// Here the points are rounded up before conversion (21 half points give 11), and the pixel
		// size is at least 1 so the font never has size 0.
		int pixels = Math.max(1, TextUnit.convertFontSizeToPixel((halfPoints + 1) / 2));
		font = FontSets.getFont(fontName, style, pixels);
		// When FontSets has no font for the name, AWT makes one of that name and style.
		if (font == null)
			font = new Font(fontName, style, pixels);
		fm = metricsOf(font);
		maxAscent = fm.getMaxAscent();
		maxDescent = fm.getMaxDescent();
		height = maxAscent + maxDescent;
	}

	/**
	 * Synchronized because the one 1x1 image graphics is made lazily and shared by all metrics.
	 */
	static synchronized FontMetrics metricsOf(Font font) {
		if (measurer == null)
			measurer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		return measurer.getFontMetrics(font);
	}

	public int charWidth(char c) {
		// With caps the upper-case letter is measured, so widths match capitals.
		return fm.charWidth(caps ? Character.toUpperCase(c) : c);
	}

	public int stringWidth(String s) {
		return fm.stringWidth(caps ? s.toUpperCase() : s);
	}

	/** Width of count characters of s from start. */
	public int charsWidth(String s, int start, int count) {
		// substring throws when start + count runs past the end of s.
		return stringWidth(s.substring(start, start + count));
	}

	/** The colour of the index in the colour table of the text; null for -1 (none). */
	public Color getColor(int index) {
		return rtf == null ? (index < 0 ? null : Color.black) : rtf.getColor(index);
	}

	public FontMetrics getFontMetrics() {
		return fm;
	}
}
