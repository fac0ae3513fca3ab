/*
 * Declares a binding from an event type plus an int-array condition to the RptAction it triggers,
 * with matching and equality checks.
 */
package jet.report.mode.common;

public interface RptEventToActionItem {
	public int getEventType();
	
	public void setEventType(int type);
	
	public int[] getCondition();
	
	public void setContintion(int[] condition);
	
	public void appendCondition(int addCondiion);
	
	public RptAction getRefAction();
	
	public void setRefAction(RptAction refAction);
	
	/**
	 * Takes both the event type and the condition, so two items with the same event but different
	 * conditions can be told apart.
	 */
	public boolean isThisItem(int eventType, int[] confition);
	
	public boolean equalAs(RptEventToActionItem eventToAction);
}
