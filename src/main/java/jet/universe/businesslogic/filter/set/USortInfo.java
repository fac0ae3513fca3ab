/*
 * Describes one sort key: a reference expression held as its first child, plus a sort type number
 * and an ignore-case flag. It keeps its own children Vector instead of the inherited one. add
 * appends without setting a parent, while remove also clears the removed child's parent.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.util.HashVector;

public class USortInfo extends JetObject implements JetContainable {
	private JetNumber sortTypeValue = new JetNumber(this, "sortType");
	private JetBoolean ignoreCaseValue = new JetBoolean(this, "ignoreCase");

public UReferenceExpression getReference() {
	// Returns null when the child list is empty; otherwise it returns the first child, cast to
	// UReferenceExpression.
	if (getChildren().size() == 0) return null;
	return (UReferenceExpression) getChildren().get(0);
}

public int getSortType() {
	return sortTypeValue.get();
}

public boolean isIgnoreCase() {
	return ignoreCaseValue.get();
}

public void setIgnoreCase(boolean flag) {
	ignoreCaseValue.set(flag);
}

public void setReference(UReferenceExpression ref) {
	// The old reference is removed straight from the Vector, so its parent is left unchanged; the
	// new one is then appended.
	if (getChildren().size() >= 1){
		UReferenceExpression referenceExp = (UReferenceExpression) getChildren().get(0);
		children.remove(referenceExp);
	}
	this.add(ref);
}

public void setSortType(int type) {
	sortTypeValue.set(type);
}
	/**
	 * Output has the form <reference | sortType | ignoreCase >, and a missing reference prints as
	 * null.
	 */
	public String toString(){
		return "<" + getReference() + " | " + getSortType() +" | " + isIgnoreCase() +" >";
	}

	private Vector children = new Vector();

	public JetObject add(JetObject child){
		children.add(child);
		return child;
	}

	public JetObject remove(JetObject child){
		children.remove(child);
		child.setParent(null);
		return child;
	}

	/**
	 * The body is empty, so calls to it have no effect on this node.
	 */
	public void broadcast(JetObject source, int mask){
	}

	public Vector getChildren(){
		return children;
	}

	
	/**
	* Returns Prefix used by instance names
	*/
	public String getInstancePrefix() { return "USortInfo"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(2);

	static {
		indexMap.put("sortType", new Integer(0));
		indexMap.put("ignoreCase", new Integer(1));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Turns an empty group list from the superclass into null; a non-empty list is returned
	 * unchanged.
	 */
	public HashVector getPropertyGroups(){
		HashVector propertyGroups = super.getPropertyGroups();
		if (propertyGroups.size () == 0)
			return null;
		else
			return propertyGroups;
	}
	

}
