/*
 * Condition with two operand slots, each filled by a calculation or variable expression. exp1 and
 * exp2 do not hold the operands; they store child positions, and the setters and getters pass them
 * to setExp and getExp in JetTupleExpression, which manage the one shared child list. Because both
 * slots index that same list, the position each slot gets depends on which setter is first called.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元条件表达式
 *
 * @see JetSingleConditionExpression
 * @see JetTripleConditionExpression
 */
public class JetBinaryConditionExpression extends JetConditionExpression
{
	/**
	 *构造方法
	 */
	public JetBinaryConditionExpression()
	{
		setType(1314818);
	}

	/**
	 * Starts at -1, so getExpression1 returns null until a first set; setExp then records the
	 * child count at that moment, for example 0 on an empty expression.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(661), -1);

	/**
	 * 设置第一个子表达式
	 * @param exp JetCaculateExpression表达式
	 */
	public void setExpression1(JetCaculateExpression exp)
	{
		setExp(exp, exp1);
	}
	
	/**
	 * 设置第一个子表达式
	 * @param exp JetVariableExpression表达式
	 */
	public void setExpression1(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}
	
    /**
     * 获取第一个子表达式
     */
	public JetFilterExpression getExpression1()
	{
		// Reads the stored position on each call; a position outside the child list gives null.
		return getExp(exp1.intValue());
	}

	/**
	 * 设置第二个子表达式
	 * @param exp JetCaculateExpression表达式
	 */
	public void setExpression2(JetCaculateExpression exp)
	{
		setExp(exp, exp2);
	}
	
	/**
	 * 设置第二个子表达式
	 * @param exp JetVariableExpression表达式
	 */
	public void setExpression2(JetVariableExpression exp)
	{
		setExp(exp, exp2);
	}
	
    /**
     * 获取第二个子表达式
     */
	public JetFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	public String getInstancePrefix()
	{
		return "FilterTupleConditionBinary";
	}
	// 属性名到索引的映射
	private static final HashMap propertyIndex ;
	
	static
	{
		propertyIndex = new HashMap(8);
		int i = 0;
		// By insertion order Exp2 maps to 0 and Exp1 to 1, the reverse of the slot numbering.
		propertyIndex.put("Exp2", new Integer(i++));
		propertyIndex.put("Exp1", new Integer(i++));
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("type", new Integer(i++));
		propertyIndex.put("operator", new Integer(i++));
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
	}
	
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
}
