/*
 * Condition with three operand slots, each filled by a variable or calculation expression. exp1,
 * exp2 and exp3 store positions in the one shared child list, and setExp and getExp in
 * JetTupleExpression read and write through them. Slots one and two start unset at -1, but slot
 * three starts at 2. Slot three therefore reads whatever child is at position 2 before
 * setExpression3 is ever called.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 三元条件表达式
 *
 * @see JetSingleConditionExpression
 * @see JetBinaryConditionExpression
 */
public class JetTripleConditionExpression extends JetConditionExpression
{
	/**
	 *构造方法
	 */
	public JetTripleConditionExpression()
	{
		setType(1576962);
	}

	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(661), -1);
	/**
	 * Worked case: setting slot one and then slot two on an empty expression records positions 0
	 * and 1. The list now has two children, so getExpression3 returns null and setExpression3
	 * records 2. If slot three is set first instead, position 2 is out of range on the empty list,
	 * so slot three records 0, and slots one and two then take 1 and 2.
	 */
	protected JetNumber exp3 = new JetNumber(this, PropertyNameConstant.getNameByID(662), 2);

    /**
     * 设置第一个子表达式
     * @param exp JetVariableExpression表达式
     */
	public void setExpression1(JetVariableExpression exp)
	{
		setExp(exp, exp1);
	}
	
    /**
     * 设置第一个子表达式
     * @param exp JetCaculateExpression表达式
     */
	public void setExpression1(JetCaculateExpression exp)
	{
		setExp(exp, exp1);
	}
	
    /**
     * 获取第一个子表达式
     *
     * @return 子表达式
     */
	public JetFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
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
	 * 设置第二个子表达式
	 * @param exp JetCaculateExpression表达式
	 */
	public void setExpression2(JetCaculateExpression exp)
	{
		setExp(exp, exp2);
	}
	
    /**
     * 获取第二个子表达式
     *
     * @return 子表达式
     */
	public JetFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	/**
	 * 设置第三个子表达式
	 * @param exp JetVariableExpression表达式
	 */
	public void setExpression3(JetVariableExpression exp)
	{
		setExp(exp, exp3);
	}
	
	/**
	 * 设置第三个子表达式
	 * @param exp JetCaculateExpression表达式
	 */
	public void setExpression3(JetCaculateExpression exp)
	{
		setExp(exp, exp3);
	}
	
    /**
     * 获取第三个子表达式
     *
     * @return 子表达式
     */
	public JetFilterExpression getExpression3()
	{
		// Like the other getters, a stored position outside the child list gives null.
		return getExp(exp3.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "FilterTupleConditionTriple";
	}
	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(9);
		int i = 0;
		// Exp3, Exp2 and Exp1 take indexes 0, 1 and 2, and the common names follow from 3.
		propertyIndex.put("Exp3", new Integer(i++));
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
