/*
 * Condition node with one operand, a variable or calculate expression, stored as a child whose
 * index is kept in exp1. exp1 starts at -1, so getExpression returns null until an operand is set.
 * Setting it again replaces the operand at the same index.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * Logic expression - Condition of variable
 */
public class USingleConditionExpression extends UConditionExpression {
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

public USingleConditionExpression() {
	super();
	setType(1183746);
}

public void setExpression(UVariableExpression exp){
	setExp(exp, exp1);
}

public void setExpression(UCalculateExpression exp){
	setExp(exp, exp1);
}

/**
 * Stores exp in the exp1 slot exactly as setExpression does, and returns nothing.
 */
public void getExpression(UVariableExpression exp){
	setExp(exp, exp1);
}

public UFilterExpression getExpression(){
	return getExp(exp1.intValue());
}

	

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "USingleConditionExpression"; }
	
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
