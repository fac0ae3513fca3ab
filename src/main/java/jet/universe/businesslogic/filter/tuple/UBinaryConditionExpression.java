/*
 * Condition node with two operand slots, each taking a calculate or variable expression. Each slot
 * stores the child index of its operand and starts at -1, so the getters return null until the
 * operand is set. setExp from UTupleExpression either appends a new operand and records its index,
 * or replaces an existing one in place. Either way, operands stay at the indexes their slots hold.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UBinaryConditionExpression extends UConditionExpression {
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -1);

public UBinaryConditionExpression() {
	super();
	setType(1314818);
}

/**
 * The order of first assignment decides positions: setting operand 2 first puts it at index 0, and
 * operand 1 then goes to index 1.
 */
public void setExpression1(UCalculateExpression exp){
	setExp(exp, exp1);
} 

public void setExpression1(UVariableExpression exp){
	setExp(exp, exp1);
} 

public void setExpression2(UCalculateExpression exp){
	setExp(exp, exp2);
} 

public void setExpression2(UVariableExpression exp){
	setExp(exp, exp2);
} 

public UFilterExpression getExpression1(){
	return getExp(exp1.intValue());
} 

public UFilterExpression getExpression2(){
	return getExp(exp2.intValue());
} 

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UBinaryConditionExpression"; }
	
	/**
	 *  Here is the indecial maping
	 */
	 
	private static final HashMap indexMap = new HashMap(5);

	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized", new Integer(1));
		indexMap.put("exp2", new Integer(2));
		indexMap.put("exp1", new Integer(3));
		indexMap.put("type", new Integer(4));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

}
