/*
 * Logic expression with any number of operands. Each addExpression overload hands a boolean or
 * variable expression to the shared component logic, and getExpressions returns every child as an
 * array. Unlike the single and binary forms, it keeps no slot positions, so no method here
 * replaces or removes an operand.
 */
package jet.report.filter.tuple;

import java.util.HashMap;
import java.util.Vector;

import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 多元逻辑表达式，该逻辑表达式内部拥有多个子表达式
 *
 * @see JetFilterExpression
 */
public class JetMultiLogicExpression extends JetLogicExpression
{
	/**
	 *构造方法
	 */
	public JetMultiLogicExpression()
	{
		setType(3149825);
	}

    /**
     * 增加一个子表达式
     * @see JetBooleanExpression
     * @param exp 需要新增加的表达式
     */
	public void addExpression(JetBooleanExpression exp)
	{
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

    /**
     * 增加一个JetVariableExpression类型的子表达式
     * @param exp 子表达式
     */
	public void addExpression(JetVariableExpression exp)
	{
		ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
	}

    /**
     * 获取该逻辑表达式的所有子表达式
     *
     * @return 包含所有的子表达式的的数组
     */
	public JetFilterExpression[] getExpressions()
	{
		// A null child list is treated as empty, so callers get a zero-length array rather than an
		// exception.
		Vector children = getChildren();
		if(children == null)
		{
			children = new Vector(0);
		}
		// The array is built from the children at call time, so expressions added later do not
		// appear in it.
		return (JetFilterExpression[])children.toArray(new JetFilterExpression[0]);
	}
	
	public String getInstancePrefix()
	{
		return "FilterTupleLogicMulti";
	}
	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(6);
		int i = 0;
		// There are no Exp names, since operands are not tracked by slot; the six names take
		// indexes 0 to 5.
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
