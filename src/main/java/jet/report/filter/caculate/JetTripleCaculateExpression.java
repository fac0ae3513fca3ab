/*
 * Calculation expression with three operand slots, each a child-index property filled by setExp;
 * the setters take calculation or variable expressions, and the getters return null for unset
 * slots.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

public class JetTripleCaculateExpression extends JetCaculateExpression {

	/**
	 * All three slots start at -1, and indices follow the order of first assignment rather than
	 * slot number: on a childless expression, setting expression 3, then 1, then 2 stores 0, 1 and
	 * 2 in exp3, exp1 and exp2.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660), -1);

	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant
			.getNameByID(661), -1);

	protected JetNumber exp3 = new JetNumber(this, PropertyNameConstant
			.getNameByID(662), -1);

	public JetTripleCaculateExpression() {
		setType(540672);
	}

	public void setExpression1(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression1(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression1() {
		return getExp(exp1.intValue());
	}

	public void setExpression2(JetCaculateExpression exp) {
		setExp(exp, exp2);
	}

	public void setExpression2(JetVariableExpression exp) {
		setExp(exp, exp2);
	}

	public JetFilterExpression getExpression2() {
		return getExp(exp2.intValue());
	}

	public void setExpression3(JetCaculateExpression exp) {
		setExp(exp, exp3);
	}

	public void setExpression3(JetVariableExpression exp) {
		setExp(exp, exp3);
	}

	public JetFilterExpression getExpression3() {
		return getExp(exp3.intValue());
	}
	/**
	 * return the prefix for xml element tag of this expression;
	 */
	public String getInstancePrefix(){
		return "FilterCaculateTriple";
	}
	
	/**
	 * Nine keys: Exp3 at 0, Exp2 at 1, Exp1 at 2, then DisplayName, StyleName, type, operator,
	 * AnchorDispValue and TOCAnchor at 3 to 8.
	 */
	private final static HashMap<String,Integer> indexMap = new HashMap<String,Integer>(9);
	static {
		int index =0;
		indexMap.put("Exp3", new Integer(index++));
		indexMap.put("Exp2", new Integer(index++));
		indexMap.put("Exp1", new Integer(index++));
		indexMap.put("DisplayName", new Integer(index++));
		indexMap.put("StyleName", new Integer(index++));
		indexMap.put("type", new Integer(index++));
		indexMap.put("operator", new Integer(index++));
		indexMap.put("AnchorDispValue", new Integer(index++));
		indexMap.put("TOCAnchor", new Integer(index++));
	}
	
	/**
	 * Returns the shared static map itself, not a copy.
	 */
	public HashMap getIndecialMap(){
		return indexMap;
	}
}
