package jet.report.xls;

/**
 * A pie chart group (a PIE record): the angle of the first slice (0 to 360 degrees) and the size
 * of the doughnut hole (0 for a pie, else percent of the radius).
 */
public class PieInfo extends ChartTypeInfo
{
	/**
	 * Angle of the first slice, 0 to 360 degrees.
	 */
	short startAngle;
	short donut;
	/**
	 * Not set by the constructor, so it stays false until setHasShadow is called.
	 */
	boolean shadow;

	public PieInfo(short set, boolean threeD, Info3D info3d, short startAngle, short donut)
	{
		super(set, threeD, info3d);
		this.startAngle = startAngle;
		this.donut = donut;
	}

	public int getChartType()
	{
		// The type code this class reports for a pie chart group.
		return 1;
	}

	/**
	 * A pie has no style flags of its own.
	 */
	public short getStyle()
	{
		return 0;
	}

	public short getStartAngle()
	{
		return startAngle;
	}

	public short getDonut()
	{
		return donut;
	}

	public boolean hasShadow()
	{
		return shadow;
	}

	public void setHasShadow(boolean shadow)
	{
		this.shadow = shadow;
	}
}
