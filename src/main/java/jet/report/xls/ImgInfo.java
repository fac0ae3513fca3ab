/*
 * Plain holder for an image's bytes, its chart location, a border style, color and weight, and a
 * color short, read and written through getters and setters; two groups of short constants are
 * offered to callers.
 */
package jet.report.xls;

public class ImgInfo
{
	public static final short SOLID = (short)0x0000;
	public static final short DOT = (short)0x0002;
	public static final short DASH = (short)0x0006;
	public static final short DASH_DOT = (short)0x0008;
	public static final short LDASH = (short)0x0007;
	public static final short LDASH_DOT = (short)0x0009;
	public static final short LDASH_DOT_DOT = (short)0x000a;

	public static final short AUTO = (short)0x0000;
	public static final short GRAY = (short)0x0004;
	public static final short BW = (short)0x0006;

	ChartLocInfo imgLoc;
	/**
	 * Kept by reference, not copied, so later changes to the caller's array show through getImg.
	 */
	byte[] img;
	int bColor;
	int bWeight;
	short bStyle;
	short color;

	public ImgInfo()
	{
	}

	public ImgInfo(ChartLocInfo loc, byte[] img, short bStyle, int bColor,
		int bWeight, short color)
	{
		this.imgLoc = loc;
		this.img = img;
		this.bStyle = bStyle;
		this.bColor = bColor;
		this.bWeight = bWeight;
		this.color = color;
	}

	/**
	 * Unlike the no-argument form, where bColor is 0, this form sets bColor to -1 and leaves
	 * style, weight and color at zero.
	 */
	public ImgInfo(ChartLocInfo loc, byte[] img)
	{
		this.imgLoc = loc;
		this.img = img;
		this.bColor = -1;
	}

	public ChartLocInfo getImgLoc()
	{
		return imgLoc;
	}

	public void setImgLoc(ChartLocInfo imgLoc)
	{
		this.imgLoc = imgLoc;
	}

	public byte[] getImg()
	{
		return img;
	}

	public void setImg(byte[] img)
	{
		this.img = img;
	}

	public short getBStyle()
	{
		return bStyle;
	}

	public void setBStyle(short bStyle)
	{
		this.bStyle = bStyle;
	}

	public int getBColor()
	{
		return bColor;
	}

	public void setBColor(int bColor)
	{
		this.bColor = bColor;
	}

	public int getBWeight()
	{
		return bWeight;
	}

	public void setBWeight(int bWeight)
	{
		this.bWeight = bWeight;
	}

	public short getColor()
	{
		return color;
	}

	public void setColor(short color)
	{
		this.color = color;
	}
}
