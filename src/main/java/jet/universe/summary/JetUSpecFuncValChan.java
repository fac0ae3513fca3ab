package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * Starts a new group when the value rises (or falls) by more than a tolerance.
 */
public class JetUSpecFuncValChan extends JetUSpecFuncInfo
{
	/**
	 * Picks whether a rise or a fall past the tolerance starts a new group.
	 */
	public JetBoolean increase = new JetBoolean(this, "Increase");
	public JetString interNum = new JetString(this, "InterNum");

	public int getType()
	{
		return VALUECHANGE;
	}

	public boolean getIncrease()
	{
		return increase.get();
	}

	public String getInterNum()
	{
		return interNum.get();
	}
}
