package jet.dataengine.api.group.pls;

/**
 * The grant setting of a secured group level: the users granted the group.
 */
public class PLSGrant extends PLSItem
{
	public PLSGrant(boolean formula, String value)
	{
		// These names are matched against the user's name, both upper-cased.
		super(formula, value);
	}
}
