/*
 * Holds the JetRptColGrpOption entries of a column, accepting only that type in add and setting or
 * clearing the parent link on add and remove. getGroupOptions and getChildren return the same
 * Vector object, so changes made through either one show in both.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRptColGrpOptionList extends JetRptObject implements jet.controls.JetContainable {
    
    Vector groupOptions = new Vector();
    
    public String getPrefix(){
        return JResource.getMessage("ColumnGroupOptionList");
    }
    
    public String getInstancePrefix(){
        return "ColumnGroupOptionList";
    }
    
    public Vector getGroupOptions(){
        return groupOptions;
    }
    
    public JetObject add(JetObject newObj){
        if (newObj instanceof JetRptColGrpOption){
		    groupOptions.add(newObj);
			newObj.setParent(this);
			return newObj;
	    }
	    return null;
    }
    
	public JetObject remove(JetObject obj) {
		if(groupOptions.removeElement(obj)) {
			obj.setParent(null);
			return obj;
		}
		return null;
	}

	public void broadcast(JetObject obj, int flag){}

    public Vector getChildren(){
        return groupOptions;
    }
    
    /**
     * Returns false, so the list itself cannot be browsed.
     */
    public boolean canBeBrowse(){
        return false;
    }
}
