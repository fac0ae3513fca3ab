package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

/**
 * A group tree with the page level security of its levels.
 */
public class JGroupTreePLS
{
	private final Group root;
	private final PLSInfo[] infos;

	public JGroupTreePLS(Group root, PLSInfo[] infos)
	{
		this.root = root;
		// Null becomes an empty array, so lookups need no null check.
		this.infos = infos == null ? new PLSInfo[0] : infos;
	}

	public Group getRoot()
	{
		return root;
	}

	public PLSInfo[] getPLSInfos()
	{
		return infos;
	}

	/**
	 * The security of the level with that group index, null when the level is not secured.
	 */
	public PLSInfo getPLSInfo(int groupIndex)
	{
		// Linear search; when two infos share a group index, the first one wins.
		for (int i = 0; i < infos.length; i++)
			if (infos[i].getGroupIndex() == groupIndex)
				return infos[i];
		return null;
	}
}
