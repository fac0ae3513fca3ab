package jet.report.xls;

/**
 * A 3-D bar chart group drawn with another shape (pyramid and the like): the BAR flags of the
 * group (style) and the shape's format. It is always 3-D.
 */
public abstract class BarExtendInfo extends ChartTypeInfo
{
	short style;
	short chartFormat;

	public BarExtendInfo(short style, short chartFormat)
	{
		// Set 0, always 3-D, with default 3-D settings.
		super((short)0, true, new Info3D());
		this.style = style;
		this.chartFormat = chartFormat;
	}

	public short getStyle()
	{
		return style;
	}

	public short getChartFormat()
	{
		return chartFormat;
	}

	public boolean hasShadow()
	{
		// Uses the BAR shadow bit, 0x8.
		return (style & BarInfo.SHADOW) == BarInfo.SHADOW;
	}
}
