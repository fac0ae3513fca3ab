package jet.universe.summary;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The special grouping of a summary's group-by field: by string part (1), by date and time
 * interval (2), by value change (3) or by number interval (4).
 */
public abstract class JetUSpecFuncInfo extends JetObject
{
	public static final int STRING = 1;
	public static final int DATETIME = 2;
	public static final int VALUECHANGE = 3;
	public static final int NUMBER = 4;

	public JetString otherName = new JetString(this, "OtherGroupName");
	public JetString cusOtherName = new JetString(this, "CustomOtherGroupName");

	/**
	 * One of the four constants above. Each subclass returns its own fixed value, which callers
	 * can switch on.
	 */
	public abstract int getType();

	public String getOtherName()
	{
		return otherName.get();
	}

	public String getCusOtherName()
	{
		return cusOtherName.get();
	}
}
