package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptVirtualNode extends JetRptObject 
	implements JetContainable{
	Vector children = new Vector();
	/**
	 * Detaches the object from its old parent and appends it to this node.
	 */
	public JetObject add(JetObject obj){
		// Detaching first keeps the object in at most one parent's children.
		JetContainable oldParent = obj.getParent();
		if(oldParent != null)
			oldParent.remove(obj);
		obj.setParent(this);
		children.addElement(obj);		
		return obj;
	}
	/**
	 * Clears the object's parent and removes it from this node.
	 */
	public JetObject remove(JetObject obj){
		// The parent is cleared even when obj is not a child, and null is then returned.
		obj.setParent(null);
		if(children.removeElement(obj))
			return obj;
		return null;
	}
	public void broadcast(JetObject obj, int msg){
	}
	public Vector getChildren(){
		// Shallow copy; changing it does not change this node's children.
		return (Vector)children.clone();
	}
	public abstract String getPrefix();
	public abstract String getInstancePrefix();
}
