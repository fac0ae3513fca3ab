package jet.rptservice.util;

import jet.report.JetRptDataContainer;

/**
 * An ActionRelationInfo contains the corresponding container for a certain action
 * And it also contains which DataLevel this action container is related to.
 */
public class ActionRelationInfo 
{
	/**
	 * Links an action's container to the data level, R1 or R2, that it relates to.
	 */
	private JetRptDataContainer container;
	private int dataLevel;
	
	// this action related with R1
	public static int DataLevel_R1 = 0;
	// this action related with R2
	public static int DataLevel_R2 = 1;

	
	/**
	 * Constructor
	 * @param container the corresponding container for a certain action
	 * @param dataLevel which DataLevel this action related to
	 */
	public ActionRelationInfo(JetRptDataContainer container , int dataLevel)
	{
		this.container = container;
		this.dataLevel = dataLevel;
	}

	public JetRptDataContainer getContainer() {
		return container;
	}

	public int getDataLevel() {
		return dataLevel;
	}
	
}
