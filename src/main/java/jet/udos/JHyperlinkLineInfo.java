package jet.udos;

/**
 * One line of a hyperlink's text and where it stands within the hyperlink, in units of the
 * report.
 */
public class JHyperlinkLineInfo
{
	private String line;
	private int x;
	private int y;

	/**
	 * x and y are in report units; getHyperLinkAreas converts them to pixels.
	 */
	public JHyperlinkLineInfo(String line, int x, int y)
	{
		this.line = line;
		this.x = x;
		this.y = y;
	}

	public String getLine()
	{
		return line;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
