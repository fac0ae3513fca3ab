package jet.dataengine.api.group.pls;

/**
 * The group setting of a secured group level: the user groups whose members may see the group.
 */
public class PLSGroup extends PLSItem
{
	public PLSGroup(boolean formula, String value)
	{
		// These names are matched against the user's groups, both upper-cased.
		super(formula, value);
	}
}
