/*
 * Holds the attributes of one report column: a resource name and the sort, filter, drill and
 * search flags, each kept as a property object built in initFields. As a container it takes only
 * JetRptColGrpOptionList children. setGroupOptions replaces every held list with the given one,
 * getGroupOptions returns the first list, and isSortOnGroup searches that list for a named group
 * with sorting on. The name-to-index table and the single "Attribute" property group are static
 * and shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.HashVector;

public class JetRptColAttr extends JetRptObject implements jet.controls.JetContainable{
    
    public jet.controls.JetString resourceName;
    public jet.controls.JetBoolean sort;
    public jet.controls.JetBoolean filter;
    public jet.controls.JetBoolean drill;
    public jet.controls.JetBoolean search;
    
    /**
     * Holds only JetRptColGrpOptionList objects, because add rejects every other type; after
     * setGroupOptions it holds at most one.
     */
    Vector children = new Vector();
    
    public JetRptColAttr(){
        super();
        initFields();
    }
    
    public String getPrefix(){
        return JResource.getMessage("ColumnAttribute");
    }
    
    public String getInstancePrefix(){
        return JResource.getMessage("ColumnAttrIns");
    }
    
    public void setGroupOptions(JetRptColGrpOptionList optionList){
        int count = children.size();
        // Walks backward so that removing an element does not shift the indices still to be
        // visited.
        for(int i = count - 1; i >= 0; i--){
            JetObject obj = (JetObject)children.elementAt(i);
            if(obj instanceof JetRptColGrpOptionList){
                remove(obj);
            }
        }
        // A null argument fails the instanceof test in add, so the old lists are removed and
        // nothing replaces them.
        add(optionList);
    }
    
    public JetRptColGrpOptionList getGroupOptions(){
        int count = children.size();
        // Returns the first list found in insertion order, or null when the column has none.
        for(int i = 0; i < count; i++){
            JetObject obj = (JetObject)children.elementAt(i);
            if(obj instanceof JetRptColGrpOptionList){
                return (JetRptColGrpOptionList)obj;
            }
        }
        return null;
    }
    
	/**
	 * Any other type is ignored and null is returned, so the caller can tell that it was rejected.
	 */
	public JetObject add(JetObject obj) {
	    if (obj instanceof JetRptColGrpOptionList){
		    children.add(obj);
			obj.setParent(this);
			return obj;
	    }
	    return null;
	}

	/**
	 * The parent is cleared only if the object was actually held; otherwise null is returned and
	 * obj is left unchanged.
	 */
	public JetObject remove(JetObject obj) {
		if(children.removeElement(obj)) {
			obj.setParent(null);
			return obj;
		}
		return null;
	}
    
	public void broadcast(JetObject obj, int flag){}

    public Vector getChildren(){
        return children;
    }
	
	/**
	 * Returns false both when there is no option list and when no option matches; the group name
	 * comparison is case-sensitive.
	 */
	public boolean isSortOnGroup(String groupName){
	    JetRptColGrpOptionList optList = getGroupOptions();
	    if(optList != null){
	        Vector tmpVec = optList.getGroupOptions();
	        for(int i = 0; i < tmpVec.size(); i++){
	            JetRptColGrpOption option = (JetRptColGrpOption)tmpVec.elementAt(i);
	            if(option.getGroupName().equals(groupName) 
	               && option.isSortOn()){
	                return true;
	            }
	        }
	        return false;
	    }
	    return false;
	}
	
	/**
	 * Indices follow insertion order, e.g. Sort is 0, ResourceName 1, and TOCAnchor 8.
	 */
	private static final HashMap indexByName = new HashMap(9);
	static {
		int idx = 0;
		indexByName.put("Sort", new Integer(idx++));
		indexByName.put("ResourceName", new Integer(idx++));
		indexByName.put("DisplayName", new Integer(idx++));
		indexByName.put("StyleName", new Integer(idx++));
		indexByName.put("Search", new Integer(idx++));
		indexByName.put("Drill", new Integer(idx++));
		indexByName.put("Filter", new Integer(idx++));
		indexByName.put("AnchorDispValue", new Integer(idx++));
		indexByName.put("TOCAnchor", new Integer(idx++));
	}

	public HashMap getIndecialMap() {
		return indexByName;
	}
	
	private void initFields(){

        resourceName = new jet.controls.JetString(this, "ResourceName");
        sort = new jet.controls.JetBoolean(this, "Sort");
        filter = new jet.controls.JetBoolean(this, "Filter");
        drill = new jet.controls.JetBoolean(this, "Drill");
        search = new jet.controls.JetBoolean(this, "Search");
        
        // displayName is inherited; only it may be changed by other objects, while the four flags
        // may not.
        displayName.setCanChangeByOthers(true);
        sort.setCanChangeByOthers(false);
        filter.setCanChangeByOthers(false);
        drill.setCanChangeByOthers(false);
        search.setCanChangeByOthers(false);
        resourceName.setEditFlag(0);
    }
	
	private static final HashVector attrGroups;
	static{
		attrGroups = new HashVector(1);
		String contianerName = "Attribute";
		Vector containee = new Vector(6);
		containee.add("ResourceName");
		containee.add("DisplayName");
		containee.add("Sort");
		containee.add("Filter");
		containee.add("Drill");
		containee.add("Search");
		attrGroups.put(contianerName, containee);
	}
	
	/**
	 * Returns the shared static table, so callers must not modify it; null when the object is not
	 * editable.
	 */
	public HashVector getPropGrpsDesc() {
			if(bEditable)
				return attrGroups;	
			return null;
	}

}
