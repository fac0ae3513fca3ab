package jet.report.xls;

/**
 * A text of a chart (a title or an axis name): its text, its place and size in the chart
 * (x, y, width, height, in the chart's units), its frame and its font.
 */
public class ChartLabelInfo
{
	/**
	 * The constructor sets nothing. A label whose text stays null is left out by ChartStream when
	 * it is the title.
	 */
	String text;
	int x;
	int y;
	int width;
	int height;
	/**
	 * The frame and the font stay null until they are set.
	 */
	ChartAreaInfo labelAreaInfo;
	FontInfo fontInfo;

	public ChartLabelInfo()
	{
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public ChartAreaInfo getLabelAreaInfo()
	{
		return labelAreaInfo;
	}

	public void setLabelAreaInfo(ChartAreaInfo labelAreaInfo)
	{
		this.labelAreaInfo = labelAreaInfo;
	}

	public FontInfo getFontInfo()
	{
		return fontInfo;
	}

	public void setFontInfo(FontInfo fontInfo)
	{
		this.fontInfo = fontInfo;
	}
}
