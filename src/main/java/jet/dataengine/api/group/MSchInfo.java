/*
 * Search request given to MOpenExecutor.search, carrying the groups to search, a field index, a
 * type and a record, set through the constructor or the setters.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MSchInfo extends MsetInfo
{
	private int type;
	private Group[] groups =null;

	/**
	 * Leaves groups null and type zero until the setters are called.
	 */
	public MSchInfo()
	{
	}

	public MSchInfo(Group[] grps, int fldIdx, int type, JRecord psr)
	{
		this.groups= grps;
		this.fieldIndex = fldIdx;
		this.type = type;
		this.record = psr;

	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * @return Returns the groups.
	 */
	public Group[] getGroups()
	{
		return groups;
	}
	/**
	 * @param groups The groups to set.
	 */
	public void setGroups(Group[] groups)
	{
		this.groups = groups;
	}
}
