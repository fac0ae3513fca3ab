/*
 * Set expression that collects sort keys. The constructor fixes its operator and type codes,
 * addSortInfo appends USortInfo children, and getSortInfoList returns them in the order they were
 * added.
 */
package jet.universe.businesslogic.filter.set;

import java.util.Vector;

import jet.controls.JetObject;

public class USortExpression extends USetExpression {

public USortExpression() {
	super();
	
	setOperator(301989889);
	setType(139265);
}
	public void addSortInfo (USortInfo info){
		add (info);
	}

	/**
	 * Builds a new Vector on each call and skips any child that is not a USortInfo.
	 */
	public Vector getSortInfoList(){
		Vector vec = new Vector();
		Vector children = this.getChildren();
		for (int i = 0 ;i < children.size();i ++){
			JetObject obj = (JetObject)children.elementAt(i);
			if (obj instanceof USortInfo) vec.add (obj);
		}

		return vec;
	}

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "USortExpression"; }
	

}
