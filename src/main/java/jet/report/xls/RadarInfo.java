/*
 * Radar chart settings that keep shadow state in one of two places. When the chart is not filled,
 * it is bit 0x2 of this class's own style field; when it is filled, it is a separate boolean.
 */
package jet.report.xls;

public class RadarInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0;
	public static final short HASLABEL = 1;
	short style;
	boolean shadow;
	boolean filled;

	/**
	 * The style argument goes to ChartTypeInfo, while axis becomes this class's style field, which
	 * getStyle and the shadow bit use.
	 */
	public RadarInfo(short style, short axis, boolean filled)
	{
		super(style, false, null);
		this.style = axis;
		this.filled = filled;
	}

	public int getChartType()
	{
		return 6;
	}

	public short getStyle()
	{
		return this.style;
	}

	public void setStyle(short style)
	{
		this.style = style;
	}

	public boolean isFilled()
	{
		return this.filled;
	}

	public void setFilled(boolean filled)
	{
		this.filled = filled;
	}

	public boolean hasShadow()
	{
		return this.filled ? this.shadow : (this.style & 0x2) == 2;
	}

	public void setHasShadow(boolean hasShadow)
	{
		if (!this.filled)
			this.style = (short)(hasShadow ? this.style | 2 : this.style & 0xFFFFFFFD);
		else
			this.shadow = hasShadow;
	}
}
