/*
 * Wraps a ChartDefinition as a string property named "ChartDefinition". Every string read or write
 * goes through the definition's serialized form, and synchronized methods guard access to it.
 */
package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetString;

public class JetChartDefinition extends JetString
{
	private ChartDefinition definition;

	JetChartDefinition()
	{
	}

	JetChartDefinition(JetRptChartPlatform platform, ChartDefinition _definition)
	{
		super(platform, "ChartDefinition");
		// Marked so that other objects cannot change it.
		setCanChangeByOthers(false);
		definition = _definition;
	}

	public synchronized ChartDefinition getChartDefinition()
	{
		return definition;
	}
	
	public synchronized void setChartDefinition(ChartDefinition _definition)
	{
		definition = _definition;
	}

	/**
	 * A value that is not a String throws ClassCastException at this cast.
	 */
	public void set(Object obj)
	{
		set((String) obj);
	}

	public synchronized void set(String value)
	{
		// Only strings that begin with ChartDefinition.Magic are parsed. Null or any other string
		// is ignored, and the current definition is kept.
		if ((value != null) && (value.startsWith(ChartDefinition.Magic)))
		{
			definition = new ChartDefinition();
			definition.readFromString(value);
		}
	}
	
	public synchronized String get()
	{
		// The definition is serialized again on every call, and null is returned when there is no
		// definition.
		return (definition == null) ? null : definition.writeToString();
	}

	public Object getObject()
	{
		return get();
	}

	public void setObject(Object value)
	{
		set(value);
	}
	
	public Object getValue()
	{
		return get();
	}

	public boolean isNull()
	{
		return (definition == null);
	}

	public String toUnitString()
	{
		return get();
	}

	public void setUnitValue(String value)
	{
		set(value);
	}
}
