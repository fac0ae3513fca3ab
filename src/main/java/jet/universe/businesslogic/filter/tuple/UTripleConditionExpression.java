/*
 * Condition node with three operand slots, each taking a variable or calculate expression. Each
 * slot keeps the child index of its operand and starts at -1, so its getter returns null until
 * set. Operands are appended in the order they are first assigned, and a repeated set replaces one
 * in place.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UTripleConditionExpression extends UConditionExpression {
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -1);
	/**
	 * Example: setting operands 1, 2 and 3 in that order gives indexes 0, 1 and 2. Setting operand
	 * 3 first would place it at index 0.
	 */
	protected JetNumber exp3 = new JetNumber(this, "exp3", -1);

public UTripleConditionExpression() {
	super();
	setType(1576962);
}

public void setExpression1(UVariableExpression exp){
	setExp(exp, exp1);
} 

public void setExpression1(UCalculateExpression exp){
	setExp(exp, exp1);
} 

public UFilterExpression getExpression1(){
	return getExp(exp1.intValue());
} 

public void setExpression2(UVariableExpression exp){
	setExp(exp, exp2);
} 

public void setExpression2(UCalculateExpression exp){
	setExp(exp, exp2);
} 

public UFilterExpression getExpression2(){
	return getExp(exp2.intValue());
} 

public void setExpression3(UVariableExpression exp){
	setExp(exp, exp3);
} 

public void setExpression3(UCalculateExpression exp){
	setExp(exp, exp3);
} 

public UFilterExpression getExpression3(){
	return getExp(exp3.intValue());
} 

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UTripleConditionExpression"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(6);

	static {
		// Compared with the binary maps, exp3 takes position 0 and every other property moves up
		// by one.
		indexMap.put("exp3", new Integer(0));
		indexMap.put("operator", new Integer(1));
		indexMap.put("isParenthesized", new Integer(2));
		indexMap.put("exp2", new Integer(3));
		indexMap.put("exp1", new Integer(4));
		indexMap.put("type", new Integer(5));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

}
