package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * Ancestor of all binary/unary logic/condition expressions
 * Covers common attributes
 *
 */
public class UTupleExpression extends UFilterExpression {
	/**
	 * Numeric operator code plus an op string, which only the unchecked subclass exposes.
	 */
	protected JetNumber operator = new JetNumber(this, "operator");
	protected JetString op = new JetString(this, "op");

public UTupleExpression() {
	super();
}

 /**
  * Replaces the child whose index is stored in the given slot, or appends
  * the expression and records its index in the slot.
  */
 protected void setExp(UFilterExpression exp, JetNumber exp2) {
 	// When the slot already holds a child, it is removed and the new one appended; the slot keeps
 	// its old index. With children [a,b] and slot 0 pointing at a, removing a and adding c gives
 	// [b,c], so slot 0 then points at b.
 	UFilterExpression ex2 = getExp(exp2.intValue());
 	if (ex2 != null)
 		remove(ex2);	
 	else
 		exp2.set(this.getChildren().size());
 
 	add(exp);
 }
 
 /**
  * Indexes that are negative or out of range give null instead of throwing.
  */
 protected UFilterExpression getExp(int exp1) {
 	if (exp1 >= 0 && exp1 <this.getChildren().size())
		return (UFilterExpression) getChildren().get(exp1);
	else
		return null;
 }
 
public int getOperator() {
	return operator.get();
}
public void setOperator(int op) {
	operator.set(op);
}

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UTupleExpression"; }
	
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
