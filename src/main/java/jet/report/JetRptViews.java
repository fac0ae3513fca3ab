/*
 * Keeps a report's views as children and tracks which one is current by name. Views are found by
 * exact, case-sensitive instance-name match, adding and removing go through the basic component
 * logic, and the current name can only be set to a name some child view has.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViews extends JetRptContainer {
	JetString curViewName = new JetString(this, "curView");

	public JetRptView getRptView(String viewName) {
		Vector childs = getChildren();
		JetRptView view = null;
		for (int i = 0; i < childs.size(); i++) {
			view = (JetRptView) childs.elementAt(i);
			if (view.getInstName().compareTo(viewName) == 0)
				return view;
		}
		return null;
	}
	public JetRptView addRptView(JetRptView view){
		BasicComponentLogic l = (BasicComponentLogic)ObjectLogicFactory.getBasicComponentLogic();
		JetRptView	newView = (JetRptView)l.add(this, view);		
		// When the added view is the only child, it becomes the current view.
		if(children.size() == 1)
			setCurrentViewName(newView.getInstName());
		return newView;
	}
	/**
	 * Removes the first view with this exact name and returns what the component logic gives back;
	 * null when no view matches.
	 */
	public JetRptView removeView(String viewName){
		Vector childs = getChildren();
		JetRptView view = null;
		for (int i = 0; i < childs.size(); i++) {
			view = (JetRptView) childs.elementAt(i);
			if (view.getInstName().compareTo(viewName) == 0){
				BasicComponentLogic l = (BasicComponentLogic)ObjectLogicFactory.getBasicComponentLogic();
				view = (JetRptView)l.remove(view);
				if(childs.size() == 0)
					setCurrentViewName("");
				return view;
			}
		}
		return null;
	}
	/**
	 * Null when the stored current name matches no child view.
	 */
	public JetRptView getCurRptView() {
		return getRptView(curViewName.get());
	}
	public String getCurViewName(){
		return curViewName.get();
	}
	public String[] getAllViewNames(){
		Vector childs = getChildren();
		JetRptView view = null;
		String[] names = new String[childs.size()];
		for (int i = 0; i < childs.size(); i++) {
			view = (JetRptView) childs.elementAt(i);
			names[i] = view.getInstName();
		}
		return names;
	}
	public String[] getOpenedViewNames(){
		Vector childs = getChildren();
		JetRptView view = null;
		String[] names = new String[childs.size()];
		int openViews = 0;
		for (int i = 0; i < childs.size(); i++) {
			view = (JetRptView) childs.elementAt(i);
			if(view.getStatus() == JetRptView.OPEN){
				names[openViews] = view.getInstName();
				openViews ++;
			}
		}
		// names is sized for every child, so the open ones are copied into an exact-size array;
		// with 3 views of which 2 are open, 3 slots shrink to 2, kept in child order.
		String[] re = new String[openViews];
		for(int i = 0; i < openViews; i++){
			re[i] = names[i];
		}
		return re;
	}
	public void setCurrentViewName(String viewName){
		String[] names = getAllViewNames();
		for(int i = 0; i < names.length; i++){
			// An unknown name leaves the current view unchanged.
			if(names[i].compareTo(viewName) == 0){
				curViewName.set(viewName);
				break;
			}
		}
	}

	public String getInstancePrefix() {
		return "Views";
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * Five property names map to indices 0 to 4, AnchorDispValue first and DisplayName last.
	 */
	private static final HashMap indecialMap = new HashMap(5);

	static {
		int i = 0;
		indecialMap.put("AnchorDispValue", new Integer(i++));
		indecialMap.put("TOCAnchor", new Integer(i++));
		indecialMap.put("StyleName", new Integer(i++));
		indecialMap.put("curView", new Integer(i++));
		indecialMap.put("DisplayName", new Integer(i++));
	}

	public HashMap getIndecialMap() {
		return indecialMap;
	}
}
