/*
 * Describes number-interval grouping: the interval and start point are named string properties of
 * this object, each read back by a getter, and getType reports NUMBER.
 */
package jet.universe.summary;

import jet.controls.JetString;

/**
 * Groups numbers by intervals from a start point.
 */
public class JetUSpecFuncNum extends JetUSpecFuncInfo
{
	public JetString interNum = new JetString(this, "InterNum");
	public JetString startPoint = new JetString(this, "StartPoint");

	public int getType()
	{
		return NUMBER;
	}

	public String getInterNum()
	{
		return interNum.get();
	}

	public String getStartPoint()
	{
		return startPoint.get();
	}
}
