package jet.dataengine.api;

import jet.connect.DbColDesc;

/**
 * Group sort info
 */
public class SortInfo
{
	//the group level
	int groupIndex = 0;
	/**
	 * Sort columns for the group level, paired by index with sortTypes.
	 */
	DbColDesc[] sortColDescs;
	int[] sortTypes;

	public SortInfo(int groupIndex, DbColDesc[] sortColDescs, int[] sortTypes)
	{
		this.groupIndex = groupIndex;
		this.sortColDescs = sortColDescs;
		this.sortTypes = sortTypes;
	}

	/**
	 * get the group level
	 */
	public int getGroupIndex()
	{
		return groupIndex;
	}

	/**
	 * get the SortCol descriptions
	 * @return DbColDesc[]
	 */
	public DbColDesc[] getSortColDesc()
	{
		return sortColDescs;
	}
	/**
	 * get the sort types
	 * @return int[]
	 */
	public int[] getSortType()
	{
		return sortTypes;
	}
}
