/*
 * Holds how an embedded font is named, beside the JFont it belongs to. The font is fixed at
 * construction, while the type, base name, character range and encoding are set afterwards; the
 * strings stay null and the numbers 0 until their setters run.
 */
package com.mirevo.awt;

/**
 * How a document names an embedded font: its type, base name, range of characters and encoding.
 */
public class JFontHeader
{
	/**
	 * Set only by the constructor; no setter replaces it.
	 */
	private JFont font;
	private String subType;
	private String baseFont;
	private int firstChar;
	private int lastChar;
	private int encoding;

	public JFontHeader(JFont font)
	{
		this.font = font;
	}

	public JFont getFont()
	{
		return font;
	}

	public String getSubType()
	{
		return subType;
	}

	public void setSubType(String subType)
	{
		this.subType = subType;
	}

	public String getBaseFont()
	{
		return baseFont;
	}

	public void setBaseFont(String baseFont)
	{
		this.baseFont = baseFont;
	}

	public int getFirstChar()
	{
		return firstChar;
	}

	public void setFirstChar(int firstChar)
	{
		this.firstChar = firstChar;
	}

	public int getLastChar()
	{
		return lastChar;
	}

	public void setLastChar(int lastChar)
	{
		this.lastChar = lastChar;
	}

	public int getEncoding()
	{
		return encoding;
	}

	public void setEncoding(int encoding)
	{
		this.encoding = encoding;
	}
}
