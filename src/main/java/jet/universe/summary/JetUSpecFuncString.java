/*
 * Describes string-part grouping through four named properties registered on this object (one
 * number, one string and two booleans), each read by a getter; getType reports STRING.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Groups strings by their first or last letters.
 */
public class JetUSpecFuncString extends JetUSpecFuncInfo
{
	/**
	 * None of these four properties is given a starting value here, and the interval count is a
	 * string while direction is a number.
	 */
	public JetNumber direction = new JetNumber(this, "Direction");
	public JetString interNum = new JetString(this, "InterNum");
	public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive");
	public JetBoolean convertGroupName = new JetBoolean(this, "ConvertGroupName");

	public int getType()
	{
		return STRING;
	}

	public int getDirection()
	{
		return direction.get();
	}

	public String getInterNum()
	{
		return interNum.get();
	}

	public boolean getCaseSensitive()
	{
		return caseSensitive.get();
	}

	public boolean getConvertGroupName()
	{
		return convertGroupName.get();
	}
}
