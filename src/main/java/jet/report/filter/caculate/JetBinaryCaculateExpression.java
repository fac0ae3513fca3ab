/*
 * Calculation expression with two operand slots; each slot property stores the child index of its
 * operand, and the setters accept calculation or variable expressions and hand placement to
 * setExp.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元计算表达式类
 */
public class JetBinaryCaculateExpression extends JetCaculateExpression {

	/**
	 * Both slots start negative (-1 and -2), so the getters return null until set; on a childless
	 * expression, setting expression 1 and then expression 2 stores indices 0 and 1.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);

	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(661), -2);

	public JetBinaryCaculateExpression() {
		setType(278528);		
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
	
	/**
	 * return the prefix for xml element tag of this expression;
	 */
	public String getInstancePrefix(){
		return "FilterCaculateBinary";
	}
	
	/**
	 * Keys run from Exp2 at 0 and Exp1 at 1 through TOCAnchor at 7, in the order of the static
	 * block.
	 */
	private final static HashMap<String,Integer> indexMap = new HashMap<String,Integer>(8);
	static {
		int index =0;
		indexMap.put("Exp2", new Integer(index++));
		indexMap.put("Exp1", new Integer(index++));
		indexMap.put("DisplayName", new Integer(index++));
		indexMap.put("StyleName", new Integer(index++));
		indexMap.put("type", new Integer(index++));
		indexMap.put("operator", new Integer(index++));
		indexMap.put("AnchorDispValue", new Integer(index++));
		indexMap.put("TOCAnchor", new Integer(index++));
	}
	
	public HashMap getIndecialMap(){
		return indexMap;
	}
}
