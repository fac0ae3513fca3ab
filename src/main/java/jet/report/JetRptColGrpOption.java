/*
 * Pairs a group name, stored under the property name GroupByName, with a sort-on flag for one
 * column group. The accessors delegate to property objects that initFields creates in the
 * constructor.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;

public class JetRptColGrpOption extends JetRptObject {
    
    private jet.controls.JetString groupName;
    private jet.controls.JetBoolean sortOn;
    
    public JetRptColGrpOption(){
        initFields();
    }
    
    public String getPrefix(){
        return JResource.getMessage("ColumnGroupOption");
    }
    
    public String getInstancePrefix(){
        return "ColumnGroupOption";
    }
    
    public void setGroupName(String grpName){
        groupName.set(grpName);
    }
    
    public String getGroupName(){
        return groupName.get();
    }
    
    public void setSortOn(boolean value){
        sortOn.set(value);
    }
    
    public boolean isSortOn(){
        return sortOn.get();
    }
    
    /**
     * A static map shared by all instances; its indices follow insertion order, from
     * AnchorDispValue 0 to GroupByName 5.
     */
    private static final HashMap indexByName = new HashMap(6);
	static {
		int idx = 0;
		indexByName.put("AnchorDispValue", new Integer(idx++));
		indexByName.put("TOCAnchor", new Integer(idx++));
		indexByName.put("StyleName", new Integer(idx++));
		indexByName.put("SortOn", new Integer(idx++));
		indexByName.put("DisplayName", new Integer(idx++));
		indexByName.put("GroupByName", new Integer(idx++));    
	}

	public HashMap getIndecialMap() {
		return indexByName;
	}
    
    private void initFields(){
        // The property is named GroupByName, which matches the key in indexByName, not the field
        // name.
        groupName = new jet.controls.JetString(this, "GroupByName");
        sortOn = new jet.controls.JetBoolean(this, "SortOn");
    }
}
