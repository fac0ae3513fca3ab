package jet.report.xls;

/**
 * The font of a chart text (a FONT record with the TEXT record's alignment and rotation): name,
 * height in twips, bold, italic, underline (0 none, 1 single, 2 double), strikeout, outline,
 * shadow, the super/subscript effect, the RGB colour, the rotation (0 to 180, 0xFF stacked) and
 * the horizontal and vertical alignment.
 */
public class FontInfo
{
	String fontName = "Arial";
	/**
	 * 200 twips is a 10-point font.
	 */
	short fontHeight = (short)200;
	boolean boldStyle;
	boolean italic;
	/**
	 * 0 for none, 1 for single, 2 for double; no other value is checked here.
	 */
	byte underline;
	boolean strickout;
	boolean outline;
	boolean shadow;
	short effect;
	/**
	 * The RGB value as given; it stays 0 until setColor runs.
	 */
	int color;
	/**
	 * Ranges from 0 to 180, or 0xFF for stacked text. A short holds 0xFF as 255, not as -1.
	 */
	short rotation;
	byte hAlignment = 2;
	byte vAlignment = 2;

	public FontInfo()
	{
	}

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public short getFontHeight()
	{
		return fontHeight;
	}

	public void setFontHeight(short fontHeight)
	{
		this.fontHeight = fontHeight;
	}

	public boolean isBoldStyle()
	{
		return boldStyle;
	}

	public void setBoldStyle(boolean boldStyle)
	{
		this.boldStyle = boldStyle;
	}

	public boolean isItalic()
	{
		return italic;
	}

	public void setItalic(boolean italic)
	{
		this.italic = italic;
	}

	public byte getUnderline()
	{
		return underline;
	}

	public void setUnderline(byte underline)
	{
		this.underline = underline;
	}

	public boolean isStrickout()
	{
		return strickout;
	}

	public void setStrickout(boolean strickout)
	{
		this.strickout = strickout;
	}

	public boolean isOutline()
	{
		return outline;
	}

	public void setOutline(boolean outline)
	{
		this.outline = outline;
	}

	public boolean isShadow()
	{
		return shadow;
	}

	public void setShadow(boolean shadow)
	{
		this.shadow = shadow;
	}

	public short getEffect()
	{
		return effect;
	}

	public void setEffect(short effect)
	{
		this.effect = effect;
	}

	public int getColor()
	{
		return color;
	}

	/**
	 * The colour goes into the workbook palette, so gs must not be null.
	 */
	public void setColor(int color, GlobalWorksheet gs)
	{
		// The field is set before the palette is touched. If gs is null, the colour is already
		// stored when the exception is thrown.
		this.color = color;
		gs.addColor(color);
	}

	public short getRotation()
	{
		return rotation;
	}

	public void setRotation(short rotation)
	{
		this.rotation = rotation;
	}

	public byte getHAlignment()
	{
		return hAlignment;
	}

	public void setHAlignment(byte hAlignment)
	{
		this.hAlignment = hAlignment;
	}

	public byte getVAlignment()
	{
		return vAlignment;
	}

	public void setVAlignment(byte vAlignment)
	{
		this.vAlignment = vAlignment;
	}
}
