/*
 * Search context that adds a set of groups and an integer type to the group path and record held
 * in MSInfo; MOpenExecutor.getContextInfo returns it.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MContextInfo extends MSInfo
{
	private int type;
	private Group[] groups = null;
	
	/**
	 * This constructor leaves the record unset; the other one also stores psr.
	 */
	public MContextInfo(Group[] groups, int fieldoffset, int type, int[][] grpPath)
	{
		this.groups = groups;
		this.type = type;
		this.grpPath = grpPath;
	}

	public MContextInfo(Group[] groups, int fieldoffset, int type, JRecord psr,
			int[][] grpPath)
	{
		this.groups = groups;
		this.type = type;
		this.record = psr;
		this.grpPath = grpPath;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Group[] getGroups()
	{
		return groups;
	}

	public void setGroups(Group[] groups)
	{
		this.groups = groups;
	}
}
