/*
 * Logic expression with two operand slots that accept boolean or variable expressions. exp1 and
 * exp2 hold child positions rather than operands, and every read and write goes through setExp and
 * getExp in JetTupleExpression. Setting slot one on an empty expression records position 0, and
 * then setting slot two records 1. Setting them in the reverse order records them the other way
 * round.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元逻辑表达式，该逻辑表达式内部拥有两个子表达式
 *
 * @see JetFilterExpression
 */
public class JetBinaryLogicExpression extends JetLogicExpression
{
	/**
	 *构造方法
	 */
	public JetBinaryLogicExpression()
	{
		setType(1314817);
	}

	/**
	 * Both start at -1, outside any child list, so each getter returns null until its setter has
	 * run once.
	 */
	protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
	protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(661), -1);

	/**
	 * 设置第一个子表达式
	 * @see JetBooleanExpression
	 * @param exp 表达式
	 */
	public void setExpression1(JetBooleanExpression exp)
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
		// Returns whatever child is at the stored position, typed only as a filter expression, so
		// callers must check the concrete kind.
		return getExp(exp1.intValue());
	}

    /**
     * 设置第二个子表达式
     * @param exp JetBooleanExpression表达式
     */
	public void setExpression2(JetBooleanExpression exp)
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
		return "FilterTupleLogicBinary";
	}
	
	// 属性名到索引的映射
	private static final HashMap propertyIndex ;
	
	static
	{
		propertyIndex = new HashMap(8);
		int i = 0;
		// Same names and index order as JetBinaryConditionExpression, so both classes give each
		// name the same index.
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
