package jet.report.xls;

/**
 * A two-colour pattern fill of a chart area: fore and back RGB colours and the number of the
 * pattern (the hatch drawn in the fore colour over the back colour).
 */
public class PatternInfo
{
	int foreColor;
	int backColor;
	int pattern;

	public PatternInfo(int foreColor, int backColor, int pattern, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.pattern = pattern;
		// Registered with the palette at once; addColor ignores negative colours.
		gs.addColor(foreColor);
		gs.addColor(backColor);
	}

	public int getForeColor()
	{
		return foreColor;
	}

	public int getBackColor()
	{
		return backColor;
	}

	public int getPattern()
	{
		return pattern;
	}
}
