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
 	// When the slot already holds a child, the new one takes its place at the same index,
 	// so the slot and the indexes kept by other slots stay valid.
 	int idx = exp2.intValue();
 	UFilterExpression ex2 = getExp(idx);
 	if (ex2 != null) {
 		int n = this.getChildren().size();
 		UFilterExpression[] rest = new UFilterExpression[n - idx - 1];
 		for (int i = idx + 1; i < n; i++)
 			rest[i - idx - 1] = getExp(i);
 		remove(ex2);
 		for (int i = 0; i < rest.length; i++)
 			remove(rest[i]);
 		add(exp);
 		for (int i = 0; i < rest.length; i++)
 			add(rest[i]);
 		return;
 	}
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
