package jet.report.chart;

import jet.controls.JetObject;

/**
 contains properties that can be grouped in a group.
*/
public abstract class JetChartGroupedProperties
{
	/**
	 * Prefix of every property name this group creates on the owner.
	 */
	protected String prefix;
	/**
	 * Object on which the properties are registered and grouped.
	 */
	protected JetObject owner;
	
	protected JetChartGroupedProperties(JetObject obj, String px)
	{
		owner = obj;
		prefix = px;
	}
	
	/** Returns the prefix for properties in this class */
	public String getPrefix()
	{
		return prefix;
	}
	
	/** Returns the display name of the group to which the properties of this class belong */
	public abstract String getGroupName();
	
	/** Adds properties in this class to predefined group */
	public abstract void addToGroup(String GroupConstant);
}
