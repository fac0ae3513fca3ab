package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * search turns an MSchInfo into an MSInfo carrying the group path and record of the match; seek
 * takes such an MSInfo back.
 */
public interface MOpenExecutor extends MastDetailExecutor
{

	/**
	 * First to search the Group dataset,if find the matching group by values in MsetInfo, then return a MSInfo,
	 * which contains the group tree path and record.
	 * If groups in this Group dataset are open, search the corcespondent group.
	 * And if groups are broke, it will first find in the leaf group.And if the group has not
	 * contains or families, then find in the displaydata. 
	 * 
	 * 
	 * @param oSMInfo      search info
	 */
	public MSInfo search(MSchInfo oSMInfo) throws DSException;
	/**
	 * For a given MsetInfo, seek the detail dataset accordingly.
	 *  It will working for the activeGroup of this MOpenExecutor as the ancestor.
	 * And if groups in this Group dataset are open, search the corcespondent group.
	 * And if groups are broke, it will first find in the leaf group.And if the group has not
	 * contains or families, then find in the displaydata. 
	 * 
	 * 
	 * @param oInfo      SInfo
	 */
	public boolean seek(MSInfo oInfo) throws DSException;
	
	/**
	 * Returns the executor's context as an MContextInfo.
	 */
	public MContextInfo getContextInfo();

}
