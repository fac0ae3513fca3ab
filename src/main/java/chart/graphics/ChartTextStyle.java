/*
 * Turns the stored text settings into a java.awt.Font and measures strings with it. The setters
 * store values as given; getFont reads the fields afresh on each call and builds a new Font from a
 * TextAttribute map, and getDimension measures a string with that font. The toggle methods keep
 * embossed and engraved, and superscript and subscript, from both being on, while shadowed and
 * outlined flip on their own. Rotation, pen, fill, word wrap and the four effect flags are only
 * stored here; getFont does not read them.
 */
package chart.graphics;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * How a chart writes text: the font (name, size, java.awt.Font style, underline and
 * strikethrough when not 0, shearing as a fraction of the height), its rotation in radians, the
 * pen and fill of the letters, word wrapping and the special effects.
 */
public class ChartTextStyle
{
	/**
	 * getFont uses this as the font family and falls back to "Dialog" when it is null.
	 */
	private String fontName = "Dialog";
	/**
	 * Passed to TextAttribute.SIZE as a Float, so 10 gives a 10-point font.
	 */
	private int fontSize = 10;
	/**
	 * Read as a bit mask: Font.BOLD maps to WEIGHT_BOLD and Font.ITALIC to POSTURE_OBLIQUE, so
	 * Font.BOLD | Font.ITALIC (3) sets both.
	 */
	private int fontStyle = Font.PLAIN;
	/**
	 * Any non-zero value turns underlining on; no other underline kind is chosen from it.
	 */
	private int underline;
	private int strikethrough;
	/**
	 * getFont skips it at 0, so unsheared text gets no TRANSFORM attribute.
	 */
	private float shearing;
	private double rotation;
	private ChartPenStyle fontPen;
	private ChartFillPattern fontColor;
	private boolean wordWrapper;
	private boolean embossed;
	private boolean engraved;
	private boolean shadowed;
	private boolean outlined;
	/**
	 * No setter exists for these two flags, so they change only through the toggle methods, which
	 * never leave both true.
	 */
	private boolean superscript;
	private boolean subscript;

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public int getFontStyle()
	{
		return fontStyle;
	}

	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	public int getUnderline()
	{
		return underline;
	}

	public void setUnderline(int underline)
	{
		this.underline = underline;
	}

	public int getStrikethrough()
	{
		return strikethrough;
	}

	public void setStrikethrough(int strikethrough)
	{
		this.strikethrough = strikethrough;
	}

	public float getShearing()
	{
		return shearing;
	}

	public void setShearing(float shearing)
	{
		this.shearing = shearing;
	}

	public double getRotation()
	{
		return rotation;
	}

	public void setRotation(double rotation)
	{
		this.rotation = rotation;
	}

	public ChartPenStyle getFontPen()
	{
		return fontPen;
	}

	public void setFontPen(ChartPenStyle fontPen)
	{
		this.fontPen = fontPen;
	}

	public ChartFillPattern getFontColor()
	{
		return fontColor;
	}

	public void setFontColor(ChartFillPattern fontColor)
	{
		this.fontColor = fontColor;
	}

	public boolean getWordWrapper()
	{
		return wordWrapper;
	}

	public void setWordWrapper(boolean wordWrapper)
	{
		this.wordWrapper = wordWrapper;
	}

	public boolean isEmbossed()
	{
		return embossed;
	}

	public boolean isEngraved()
	{
		return engraved;
	}

	public boolean isShadowed()
	{
		return shadowed;
	}

	public boolean isOutlined()
	{
		return outlined;
	}

	public boolean isSuperscript()
	{
		return superscript;
	}

	public boolean isSubscript()
	{
		return subscript;
	}

	/**
	 * Embossed and engraved text exclude each other.
	 */
	public void toggleEmbossed()
	{
		// Turning embossing on clears engraving; turning it off leaves engraving as it was.
		embossed = !embossed;
		if (embossed)
			engraved = false;
	}

	public void toggleEngraved()
	{
		engraved = !engraved;
		if (engraved)
			embossed = false;
	}

	public void toggleShadowed()
	{
		shadowed = !shadowed;
	}

	public void toggleOutlined()
	{
		outlined = !outlined;
	}

	/**
	 * Superscript and subscript exclude each other.
	 */
	public void toggleSuperscript()
	{
		// Turning superscript on clears subscript; turning it off leaves subscript alone.
		superscript = !superscript;
		if (superscript)
			subscript = false;
	}

	public void toggleSubscript()
	{
		subscript = !subscript;
		if (subscript)
			superscript = false;
	}

	public Font getFont()
	{
		// A new map on each call, so each Font reflects the fields as they are now.
		Map attrs = new HashMap();
		attrs.put(TextAttribute.FAMILY, fontName == null ? "Dialog" : fontName);
		attrs.put(TextAttribute.SIZE, new Float(fontSize));
		if ((fontStyle & Font.BOLD) != 0)
			attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		if ((fontStyle & Font.ITALIC) != 0)
			attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		if (underline != 0)
			attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		if (strikethrough != 0)
			attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		// SUPERSCRIPT holds one value, and the toggles keep the two flags apart, so at most one
		// branch applies.
		if (superscript)
			attrs.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
		else if (subscript)
			attrs.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
		// The shear is negated because glyphs rise into negative y: with shearing 0.2, a point 10
		// units above the baseline (y = -10) moves right by 0.2 × 10 = 2, so positive values lean
		// the text right.
		if (shearing != 0)
			attrs.put(TextAttribute.TRANSFORM, AffineTransform.getShearInstance(-shearing, 0));
		return new Font(attrs);
	}

	/**
	 * The extent of text in this style as drawn on g (origin at the baseline start, so y is
	 * negative: the ascent). Null text measures as empty.
	 */
	public Rectangle2D.Float getDimension(Graphics2D g, String text)
	{
		Font font = getFont();
		// Without a Graphics2D, an identity render context with anti-aliasing and fractional
		// metrics is used, so widths can differ slightly from those measured on a real device.
		FontRenderContext frc = g == null ? new FontRenderContext(null, true, true) : g.getFontRenderContext();
		// getStringBounds gives the logical bounds, with the font's full ascent and descent, not
		// the tight outline of the letters.
		Rectangle2D r = font.getStringBounds(text == null ? "" : text, frc);
		// Copied field by field because the method returns a Rectangle2D.Float.
		return new Rectangle2D.Float((float)r.getX(), (float)r.getY(), (float)r.getWidth(), (float)r.getHeight());
	}
}
