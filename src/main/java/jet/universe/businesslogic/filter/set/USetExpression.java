/*
 * Models a set-level filter node that holds an operator number and child filter expressions.
 * Either setExpression overload appends its argument as a child. getExpression scans the children
 * in order and returns the first filter expression, or null when there is none. The static index
 * map gives each named property a fixed position and is shared by all instances.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;

public class USetExpression extends UFilterExpression {
	protected JetNumber operator = new JetNumber(this, "operator");

public int getOperator() {
	return operator.get();
}

/**
 * Package-private, so only classes in this package can change the operator, such as the sort
 * subclasses that set it in their constructors.
 */
void setOperator(int op) {
	operator.set(op);
}

	public void setExpression(UTupleExpression exp){
		attachExpression(exp);
	}
	
	public void setExpression(USetExpression exp){
		attachExpression(exp);
	}

	private void attachExpression(UFilterExpression exp){
		this.add(exp);
	}

	/**
	 * Calling setExpression twice keeps both children, and this method still returns the earlier
	 * one.
	 */
	public UFilterExpression getExpression(){
		Vector vec = getChildren();
		for (int i = 0 ;i<vec.size();i++){
			JetObject obj = (JetObject)vec.elementAt(i);
			if (obj instanceof UFilterExpression) return (UFilterExpression)obj;
		}

		return null;
	}

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "USetExpression"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(3);

	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized", new Integer(1));
		indexMap.put("type", new Integer(2));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}
}
