/*
 * Holds one inner drill step as plain values: the data container name, an action code with its
 * value map, and three arrays naming the group panels, the group-by fields and their display
 * fields. The arrays and the map are kept by reference and returned as they are, so changes made
 * by a caller show through.
 */
package jet.rptservice.engine.infocenter;

import java.util.Map;

/**
 * the inner drill information
 *
 */
public class InnerDrillPathInfo
{
	/**
	 * constructor
	 * @param dataDefInsName
	 * @param actionOp
	 * @param actionValues
	 * @param groupInstNames
	 * @param groupFieldNames
	 * @param groupDispFieldNames
	 */
	public InnerDrillPathInfo(String dataDefInsName, int actionOp,
			Map actionValues, String[] groupInstNames, String[] groupFieldNames,
			String[] groupDispFieldNames)
	{
		this.actionOp = actionOp;
		this.actionValue = actionValues;
		// The dataDefInsName argument becomes the data container name.
		this.dataContainerName = dataDefInsName;
		this.groupPanelInstNames = groupInstNames;
		this.groupByNames = groupFieldNames;
		this.groupByDisplayNames = groupDispFieldNames;
	}

	public int getActionOp()
	{
		return actionOp;
	}

	public Map getActionValue()
	{
		return actionValue;
	}

	public String getDataContainerName()
	{
		return dataContainerName;
	}

	public String[] getGroupPanelInstNames()
	{
		return groupPanelInstNames;
	}

	public String[] getGroupByDisplayNames()
	{
		return groupByDisplayNames;
	}

	public String[] getGroupByNames()
	{
		return groupByNames;
	}
	
	private int actionOp;
	
	private Map actionValue;
	
	private String dataContainerName;
	
	private String[] groupPanelInstNames;
	
	private String[] groupByDisplayNames;
	
	private String[] groupByNames;
}
