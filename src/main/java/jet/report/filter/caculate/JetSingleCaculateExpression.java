/*
 * Calculation expression with one operand, held as a child whose index is stored in exp1; the
 * setters take calculation or variable expressions.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 单元计算表达式类
 */
public class JetSingleCaculateExpression extends JetCaculateExpression {

	/**
	 * -1 means unset, so getExpression returns null; the first set on a childless expression
	 * stores index 0.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant
			.getNameByID(660), -1);

	public JetSingleCaculateExpression() {
		setType(147456);
	}

	public void setExpression(JetCaculateExpression exp) {
		setExp(exp, exp1);
	}

	public void setExpression(JetVariableExpression exp) {
		setExp(exp, exp1);
	}

	public JetFilterExpression getExpression() {
		return getExp(exp1.intValue());
	}

	/**
	 * return the prefix for xml element tag of this expression;
	 */
	public String getInstancePrefix() {
		return "FilterCaculateSingle";
	}

	/**
	 * Seven keys, from AnchorDispValue at 0 through type at 6, shared by all instances.
	 */
	private final static HashMap<String, Integer> indexMap = new HashMap<String, Integer>(
			7);
	static {
		int index = 0;
		indexMap.put("AnchorDispValue", new Integer(index++));
		indexMap.put("TOCAnchor", new Integer(index++));
		indexMap.put("StyleName", new Integer(index++));
		indexMap.put("DisplayName", new Integer(index++));
		indexMap.put("operator", new Integer(index++));
		indexMap.put("Exp1", new Integer(index++));
		indexMap.put("type", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}
}
