package jet.dataengine.api.group.pls;

/**
 * The role setting of a secured group level: the roles whose users may see the group.
 */
public class PLSRole extends PLSItem
{
	public PLSRole(boolean formula, String value)
	{
		super(formula, value);
	}
}
