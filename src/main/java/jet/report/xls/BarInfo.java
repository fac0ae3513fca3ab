package jet.report.xls;

/**
 * A horizontal bar chart group (a BAR record). The style holds the BAR flags: 0x1 horizontal,
 * 0x2 stacked, 0x4 stacked as 100%, 0x8 shadow.
 */
public class BarInfo extends ChartTypeInfo
{
	public static final short HORIZONTAL = (short)0x1;
	public static final short STACKED = (short)0x2;
	public static final short F100STACKED = (short)0x4;
	public static final short SHADOW = (short)0x8;
	short style;

	public BarInfo(short set, boolean threeD, Info3D info3d, short style)
	{
		super(set, threeD, info3d);
		// The style is stored as given; no bits are checked.
		this.style = style;
	}

	public int getChartType()
	{
		return 2;
	}

	public short getStyle()
	{
		return style;
	}

	public void setStyle(short style)
	{
		this.style = style;
	}

	public boolean hasShadow()
	{
		// True when the 0x8 bit is set, whatever the direction and stacking bits.
		return (style & SHADOW) == SHADOW;
	}
}
