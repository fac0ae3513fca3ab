package jet.dataengine.api.group.pls;

/**
 * The page level security of one group level (by its group index): who may see its groups, by
 * user, user group or role, and whether that reaches down to the subgroups. A part left null
 * grants nothing.
 */
public class PLSInfo
{
	/**
	 * Matched against GroupModel.getGroupIndex of each group. Each of the other four parts may be
	 * null, and a null cascade never cascades.
	 */
	private final int groupIndex;
	private final PLSGrant grant;
	private final PLSGroup group;
	private final PLSRole role;
	private final PLSCascade cascade;

	public PLSInfo(int groupIndex, PLSGrant grant, PLSGroup group, PLSRole role, PLSCascade cascade)
	{
		this.groupIndex = groupIndex;
		this.grant = grant;
		this.group = group;
		this.role = role;
		this.cascade = cascade;
	}

	public int getGroupIndex()
	{
		return groupIndex;
	}

	public PLSGrant getGrant()
	{
		return grant;
	}

	public PLSGroup getGroup()
	{
		return group;
	}

	public PLSRole getRole()
	{
		return role;
	}

	public PLSCascade getCascade()
	{
		return cascade;
	}
}
