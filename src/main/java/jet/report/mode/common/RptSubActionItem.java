/*
 * Declares one entry of an action's sub-list, holding either a nested RptAction or an
 * RptAtomicAction, told apart by TYPE_ACTION (1) or TYPE_ATOMICACTION (2).
 */
package jet.report.mode.common;

public interface RptSubActionItem {
	public static final int TYPE_ACTION = 1;
	
	public static final int TYPE_ATOMICACTION = 2;
	
	public int getType();
	
	public RptAction getAction();
	
	public RptAtomicAction getAtomicAction();
	
	public void setAction(RptAction refActionIn);
	
	public void setAtomicAction(RptAtomicAction refAtomicActionIn);
}
