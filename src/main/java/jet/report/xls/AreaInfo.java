package jet.report.xls;

/**
 * An area chart group (an AREA record). The style holds the AREA flags: 0x1 stacked, 0x2 stacked
 * as 100%, 0x4 shadow.
 */
public class AreaInfo extends ChartTypeInfo
{
	public static final short NORMAL = (short)0;
	public static final short STACKED = (short)0x1;
	public static final short F100STACKED = (short)0x3;
	public static final short SHADOW = (short)0x4;
	short style;

	public AreaInfo(short set, boolean threeD, Info3D info3d, short style)
	{
		super(set, threeD, info3d);
		// The style is stored as given; no bits are checked.
		this.style = style;
	}

	public int getChartType()
	{
		return 5;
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
		// True when the 0x4 bit is set, whatever the stacking bits.
		return (style & SHADOW) == SHADOW;
	}
}
