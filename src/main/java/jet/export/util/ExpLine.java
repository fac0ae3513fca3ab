package jet.export.util;

/**
 * A straight line of an exported shape, from (startX, startY) to (endX, endY) in pixels.
 */
public class ExpLine
{
	private int startX;

	private int startY;

	private int endX;

	private int endY;

	/**
	 * Null until setLineStyle is called; the constructor sets only the end points.
	 */
	private ExpLineStyle lineStyle;

	/**
	 * The ends may be given in any order; nothing here sorts them.
	 */
	public ExpLine(int startX, int startY, int endX, int endY)
	{
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX()
	{
		return startX;
	}

	public int getStartY()
	{
		return startY;
	}

	public int getEndX()
	{
		return endX;
	}

	public int getEndY()
	{
		return endY;
	}

	public ExpLineStyle getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(ExpLineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}
}
