package chart.axis;

import chart.properties.ChartAxisProperties;

/**
 * An axis of the coordinate paper, drawn after its properties (pen, tick marks, labels). The
 * category and series axes label their ticks with names; ChartNumericAxis labels values.
 */
public class ChartAxis
{
	protected ChartAxisProperties properties;
	private int radarArrowStyle;

	public ChartAxis(ChartAxisProperties properties)
	{
		// Null properties become defaults, so getProperties is non-null until setProperties stores
		// a null.
		this.properties = properties == null ? new ChartAxisProperties() : properties;
	}

	public ChartAxisProperties getProperties()
	{
		return properties;
	}

	public void setProperties(ChartAxisProperties properties)
	{
		this.properties = properties;
	}

	/** The arrow drawn at the outer end of each radar spoke (0 none). */
	public int getRadarArrowStyle()
	{
		return radarArrowStyle;
	}

	public void setRadarArrowStyle(int radarArrowStyle)
	{
		this.radarArrowStyle = radarArrowStyle;
	}
}
