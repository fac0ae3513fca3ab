/*
 * Logic node joining two operands, each a boolean or variable expression. The operands are kept as
 * children, and their indexes live in the exp1 and exp2 slots. Both slots start at -1, so
 * getExpression1 and getExpression2 return null until set.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UBinaryLogicExpression extends ULogicExpression {
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -1);


public UBinaryLogicExpression() {
	super();
	setType(1314817);
}

public void setExpression1(UBooleanExpression exp){
	setExp(exp, exp1);
} 

/**
 * Example: after setExpression1(a) and setExpression2(b), exp1 is 0 and exp2 is 1. A later
 * setExpression1(c) removes a and b, adds c, then re-adds b, so both indexes still hold.
 */
public void setExpression2(UBooleanExpression exp){
	setExp(exp, exp2);
} 

public void setExpression1(UVariableExpression exp){
	setExp(exp, exp1);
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
	public String getInstancePrefix() { return "UBinaryLogicExpression"; }
	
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
