/*
 * Condition with one operand slot, filled by a variable or calculation expression. exp1 stores the
 * child position of that operand, and setExp and getExp in JetTupleExpression do the work,
 * replacing the child in place when the slot is already filled. The getExpression overload that
 * takes an argument writes the slot, like the variable setter does.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 一元条件表达式
 *
 * @see JetBinaryConditionExpression
 * @see JetTripleConditionExpression
 */
public class JetSingleConditionExpression extends JetConditionExpression
{
	/**
	 * 构造方法
	 */
	public JetSingleConditionExpression()
	{
		setType(1183746);
	}

	/**
	 * -1 means unset, so getExpression returns null until the first set, which records position 0
	 * on an empty child list.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);

	/**
	* 设置子表达式
	* @param exp JetVariableExpression表达式
	*/
	public void setExpression(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}

	/**
	 * 设置子表达式
	 * @param exp JetCaculateExpression表达式
	 */
	public void setExpression(JetCaculateExpression exp)
	{
		setExp(exp, exp1);
	}
	/**
	* 与setExpression(JetVariableExpression)相同，设置子表达式
	* @param exp JetVariableExpression表达式
	*/
	public void getExpression(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}

	/**
	 * 获取子表达式
	 * @return 子表达式
	 */
	public JetFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "FilterTupleConditionSingle";
	}
	
	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(7);
		int i = 0;
		// Here Exp1 gets index 5 and type gets 6.
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("operator", new Integer(i++));
		propertyIndex.put("Exp1", new Integer(i++));
		propertyIndex.put("type", new Integer(i++));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
}
