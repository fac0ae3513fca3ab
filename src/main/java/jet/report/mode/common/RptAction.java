/*
 * Declares a named, composite report action whose entries are nested actions or atomic actions,
 * reached by index or flattened to arrays, with equality, lookup and cloning.
 */
package jet.report.mode.common;

import java.util.Vector;

public interface RptAction {
	public String getActionDispName();
	
	public void setActionDispName(String actionName);
	
	public Vector getSubAction(boolean includeSubAction);
	
	/**
	 * toArray and getSubActionAt hand back RptSubActionItem wrappers, while
	 * expandAndGetAllAtomicAction returns only atomic actions.
	 */
	public RptSubActionItem[] toArray(boolean expandAll);
	
	public RptAtomicAction[] expandAndGetAllAtomicAction();
	
	public boolean isEqual(RptAction action2);
	
	public int indexOf(RptAction action);
	
	public int indexOf(RptAtomicAction action);
	
	public RptSubActionItem getSubActionAt(int idex);
	
	public RptAction cloneThis();
}
