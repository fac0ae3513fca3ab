/*
 * Logic node with one operand, a logic or variable expression, held as a child whose index sits in
 * exp1. Until an operand is set, exp1 is -1 and getExpression returns null. A second set replaces
 * the first operand at the same index.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class USingleLogicExpression extends ULogicExpression {
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

public USingleLogicExpression() {
	super();
	setType(1183745);
}

public void setExpression(ULogicExpression exp){
	setExp(exp, exp1);
}

public void setExpression(UVariableExpression exp){
	setExp(exp, exp1);
}

/**
 * getExp returns null for any index outside the child list, not only for -1.
 */
public UFilterExpression getExpression(){
	return getExp(exp1.intValue());
}

	

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "USingleLogicExpression"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(4);

	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized", new Integer(1));
		indexMap.put("exp1", new Integer(2));
		indexMap.put("type", new Integer(3));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}
}
