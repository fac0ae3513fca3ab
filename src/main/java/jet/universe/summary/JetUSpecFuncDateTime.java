/*
 * Describes date-and-time grouping as named properties registered on this object through the
 * JetString and JetNumber constructors, each read back by its getter; getType reports the DATETIME
 * kind.
 */
package jet.universe.summary;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Groups dates and times by an interval of a unit, counted from a bench point.
 */
public class JetUSpecFuncDateTime extends JetUSpecFuncInfo
{
	/**
	 * The interval count is kept as a string and starts as "1"; the other properties here get no
	 * starting value.
	 */
	public JetString interNum = new JetString(this, "InterNum", "1");
	public JetNumber unit = new JetNumber(this, "Unit");
	public JetString benchPoint = new JetString(this, "BenchPoint");
	public JetString zoneOffset = new JetString(this, "ZoneOffset");
	public JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek");

	public int getType()
	{
		return DATETIME;
	}

	public String getInterNum()
	{
		return interNum.get();
	}

	public int getUnit()
	{
		return unit.get();
	}

	public String getBenchPoint()
	{
		return benchPoint.get();
	}

	public String getZoneOffset()
	{
		return zoneOffset.get();
	}

	public int getfirstDayOfWeek()
	{
		return firstDayOfWeek.get();
	}
}
