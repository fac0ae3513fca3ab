package jet.report.xls;

/**
 * A two-colour gradient fill of a chart area: from the fore to the back RGB colour, with the
 * gradient type (its direction) and the variant of that type.
 */
public class GradientInfo
{
	int foreColor;
	int backColor;
	int type;
	int variant;

	public GradientInfo(int foreColor, int backColor, int type, int variant, GlobalWorksheet gs)
	{
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.type = type;
		this.variant = variant;
		// Colours are registered with the palette at once so they get their own entry; addColor
		// ignores negative ones.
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

	public int getType()
	{
		return type;
	}

	public int getVariant()
	{
		return variant;
	}
}
