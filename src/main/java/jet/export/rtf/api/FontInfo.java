package jet.export.rtf.api;

import java.awt.Color;

/**
 * The font of a run of text: name, size in half points, bold and italic, underline, and the RTF
 * control words of its effects and character spacing.
 */
public class FontInfo
{
	private String fontName;
	/**
	 * In half points: 12-point text is 24.
	 */
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private UnderLineInfo underLine;
	/**
	 * The three effect strings are never null, so writers can append them as they are; setEffects
	 * turns null into an empty string.
	 */
	private String effect = "";
	private String textEffect = "";
	private String charSpace = "";

	public FontInfo(String fontName, int fontSize, boolean bold, boolean italic)
	{
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
	}

	public void setUnderLine(UnderLineInfo underLine)
	{
		this.underLine = underLine;
	}

	/**
	 * effect and textEffect are RTF control words such as \strike or \shad; charSpace one such as
	 * \expnd4.
	 */
	public void setEffects(String effect, String textEffect, String charSpace)
	{
		this.effect = effect == null ? "" : effect;
		this.textEffect = textEffect == null ? "" : textEffect;
		this.charSpace = charSpace == null ? "" : charSpace;
	}

	public String getFontName()
	{
		return fontName;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public boolean isBold()
	{
		return bold;
	}

	public boolean isItalic()
	{
		return italic;
	}

	/**
	 * The underline's control word, null without underline.
	 */
	public String getUnderLineStyle()
	{
		return underLine == null ? null : underLine.getStyle();
	}

	public Color getUnderLineColor()
	{
		return underLine == null ? null : underLine.getLineColor();
	}

	public String getEffect()
	{
		return effect;
	}

	public String getTextEffect()
	{
		return textEffect;
	}

	public String getCharSpace()
	{
		return charSpace;
	}
}
