/*
 * Turns an underline style code into the RTF control word that selects it, and pairs that word
 * with a line color. Instances come only from getUnderLineInfo, which screens the code first. No
 * setters exist, so an instance cannot change after creation.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class UnderLineInfo
{
	//for more information ,please reference to RTF reference doc;
	
	
	public static final byte LINE_ST_NONE = 0;
	public static final byte LINE_ST_SOLD = 1;
	public static final byte LINE_ST_DOUBLE = 2;
	public static final byte LINE_ST_BOLD = 3;
	public static final byte LINE_ST_DOT= 4;
	public static final byte LINE_ST_DOT_BOLD = 5;
	public static final byte LINE_ST_DASH = 6;
	public static final byte LINE_ST_DASH_BOLD = 7;
	public static final byte LINE_ST_DASH_LONG = 8;
	public static final byte LINE_ST_DASH_LONG_BOLD = 9;
	public static final byte LINE_ST_DASH_DOT = 10;
	public static final byte LINE_ST_DASH_DOT_BOLD = 11;
	public static final byte LINE_ST_DASH_DOT_DOT = 12;
	public static final byte LINE_ST_DASH_DOT_DOT_BOLD = 13;
	public static final byte LINE_ST__WAVE = 14;
	public static final byte LINE_ST_BOLD_WAVE = 15;
	public static final byte LINE_ST_DOUBLE_WAVE = 16;
	
	private Color lineColor;
	private String styleText;
	
	
	private UnderLineInfo(byte style,Color color)
	{
		switch(style)
		{
			case LINE_ST_SOLD:
				this.styleText= "\\ul";break;
			case LINE_ST_DOUBLE:
				this.styleText = "\\uldb";break;
			case LINE_ST_BOLD:
				this.styleText = "\\ulth";break;
			case LINE_ST_DOT:
				this.styleText = "\\uld";break;
			case LINE_ST_DOT_BOLD:
				this.styleText = "\\ulthd";break;
			case LINE_ST_DASH:
				this.styleText = "\\uldash";break;
			case LINE_ST_DASH_BOLD:
				this.styleText = "\\ulthdash";break;
			case LINE_ST_DASH_LONG:
				this.styleText = "\\ulldash";break;
			case LINE_ST_DASH_LONG_BOLD:
				this.styleText = "\\ulthldash";break;
			case LINE_ST_DASH_DOT:
				this.styleText = "\\uldashd";break;
			case LINE_ST_DASH_DOT_BOLD:
				this.styleText = "\\ulthdashd";break;
			case LINE_ST_DASH_DOT_DOT:
				this.styleText = "\\uldashdd";break;
			case LINE_ST_DASH_DOT_DOT_BOLD:
				this.styleText = "\\ulthdashdd";break;
			case LINE_ST__WAVE:
				this.styleText = "\\ulwave";break;
			case LINE_ST_BOLD_WAVE:
				this.styleText = "\\ulhwave";break;
			case LINE_ST_DOUBLE_WAVE:
				this.styleText = "\\ululdbwave";break;
			default:
				this.styleText= "\\ul";
		}
		this.lineColor = color;
	}
	/**
	 * Returns null for LINE_ST_NONE, for negative codes and for anything above 16. So
	 * getUnderLineInfo((byte)0, c) and getUnderLineInfo((byte)17, c) both give null, and callers
	 * must check the result before calling getStyle.
	 */
	public static UnderLineInfo getUnderLineInfo(byte style,Color color)
	{
		if(style <= LINE_ST_NONE || style > LINE_ST_DOUBLE_WAVE)
			return null;
		return new UnderLineInfo(style,color);
	}
	public String getStyle()
	{
		return this.styleText;
	}
	public Color getLineColor()
	{
		return this.lineColor;
	}
}
