/*
 * Holds a fill pattern for RTF export: a style code from the ST_ constants plus a foreground and a
 * background color, with getters, setters and a value comparison. Colors are stored as passed,
 * null included. The style can be set only to one of the shaded or patterned codes. Two instances
 * are compared by style and by their packed color values.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class PatternInfo
{
	/**
	 * The value -1 marks no pattern and is the initial style; setStyle rejects it, so once a
	 * pattern is chosen it cannot be cleared through the setter.
	 */
	public static byte ST_NONE = -1;
	public static byte ST_PER5 = 0;//5%阴影
	public static byte ST_PER10 = 1;//10%阴影
	public static byte ST_PER20 = 2;//20%阴影
	public static byte ST_PER25 = 3;//25%阴影
	public static byte ST_PER30 = 4;//30%阴影
	public static byte ST_PER40 = 5;//40%阴影
	public static byte ST_PER50 = 6;//50%阴影
	public static byte ST_PER60 = 7;//60%阴影
	public static byte ST_PER70 = 8;//70%阴影
	public static byte ST_PER75 = 9;//75%阴影
	public static byte ST_PER80 = 10;//80%阴影
	public static byte ST_PER90 = 11;//90%阴影
	public static byte ST_LIGHT_DOWN = 12;//细对角斜向上直线
	public static byte ST_LIGHT_UP = 13;//细左斜向上直线
	public static byte ST_DARK_DOWN = 14;//粗对角斜向上直线
	public static byte ST_DARK_UP = 15;//粗左斜向上直线
	public static byte ST_WIDE_DOWN = 16;//宽的细斜向上直线
	public static byte ST_WIDE_UP = 17;//宽的细右斜向上直线
	public static byte ST_LIGHT_VER = 18;//细垂直线
	public static byte ST_LIGHT_HOR = 19;//细水平横线
	public static byte ST_NARROW_VER = 20;//窄垂直线
	public static byte ST_NARROW_HOR = 21;//窄水平横线
	public static byte ST_DARK_VER = 22;//粗垂直线
	public static byte ST_DARK_HOR = 23;//粗水平横线
	public static byte ST_DASH_DOWN = 24;//短放大镜打印
	public static byte ST_DASH_UP = 25;//短向上倾斜
	public static byte ST_DASH_HOR = 26;//短水平横线
	public static byte ST_DASH_VER = 27;//短缩线
	public static byte ST_SMALL_CONFETTI = 28;//小五彩纸屑图效果
	public static byte ST_LARGE_CONFETTI = 29;//大五彩纸屑图效果
	public static byte ST_ZIG_ZAG = 30;//之字波纹
	public static byte ST_WAVE = 31;//波纹
	public static byte ST_DIAGONAL_BRICK = 32;//斜结果
	public static byte ST_HOR_BRICK = 33;//水平交错
	public static byte ST_WEAVE = 34;//线编组
	public static byte ST_PLAID = 35;//格子
	public static byte ST_DIVOT = 36;//脚印
	public static byte ST_DOT_GRID = 37;//点状矩形网格
	public static byte ST_DOT_DIAMOND = 38;//点状带菱形图案
	public static byte ST_SHINGLE = 39;//砖纹
	public static byte ST_TRELLIS = 40;//格架
	public static byte ST_SPHERE = 41;//球面
	public static byte ST_SMALL_GRID = 42;//细的网格
	public static byte ST_LARGE_GRID = 43;//粗网格
	public static byte ST_SMALL_CHECKED_BORDER = 44;//小的棋盘边框
	public static byte ST_LARGE_CHECKED_BORDER = 45;//大的棋盘边框
	public static byte ST_OUTLINE_DIAMOND = 46;//轮廓菱形
	public static byte ST_SOLD_DIAMOND = 47;//实菱形
	
	
	/**
	 * These defaults give black pattern lines on a white ground until the setters replace them;
	 * either color may be set to null.
	 */
	private Color backColor = Color.white;
	private Color foreColor = Color.black;
	private byte style = ST_NONE;
	
	public PatternInfo()
	{	
	}
	public void setBackGround(Color backColor)
	{
		this.backColor = backColor;
	}
	public void setForeColor(Color foreColor)
	{
		this.foreColor = foreColor;
	}
	
	/**
	 * Values outside 0..47 are dropped without error and the previous style stays, so
	 * setStyle((byte)48) or setStyle(ST_NONE) leaves style unchanged.
	 */
	public void setStyle(byte style)
	{
		if(style <ST_PER5 || style > ST_SOLD_DIAMOND)
			return;
		this.style = style;
	}
	public Color getBackColor()
	{
		return backColor;
	}
	public Color getForeColor()
	{
		return foreColor;
	}
	public byte getStyle()
	{
		return style;
	}
	
	/**
	 * Checks the style first, then both colors through colorsEqual; the argument must not be null,
	 * since its fields are read directly.
	 */
	public boolean equal(PatternInfo patterinfo)
	{
		if(patterinfo.style != this.style)
			return false;
		if(!colorsEqual(patterinfo.backColor,this.backColor))
			return false;
		if(!colorsEqual(patterinfo.foreColor,this.foreColor))
			return false;
		return true;
	}
	/**
	 * Two nulls match and a single null does not; otherwise colors match when getRGB gives the
	 * same ARGB int, so alpha counts and new Color(255,0,0) equals Color.red.
	 */
	private boolean colorsEqual(Color c1, Color c2)
	{
		if(c1 == null && c2 == null)
			return true;
		if(c1 == null || c2 == null)
			return false;
		return c1.getRGB()==c2.getRGB();
	}


}
