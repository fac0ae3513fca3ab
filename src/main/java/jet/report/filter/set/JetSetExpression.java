/*
 * Base for set filter expressions that wrap one nested filter expression as a child and carry an
 * operator number. The operator has a public getter but is written only through the
 * package-private initOperator, which the sort and TopN constructors call. Both setExpression
 * overloads go through replaceExpression. That method finds the current child with getExpression,
 * removes it, and then adds the new one.
 */
package jet.report.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 集合表达式
 */
public abstract class JetSetExpression extends JetFilterExpression
{
	/**
	 *构造方法
	 */
	protected JetSetExpression()
	{
	}

	protected JetNumber operator = new JetNumber(this, PropertyNameConstant.getNameByID(1958));

	/**
	 * 获取操作符
	 * @return 操作符 
	 */
	public int getOperator()
	{
		return operator.get();
	}
	/**
	 * Package-private, so only classes in this package can call it; the subclass constructors each
	 * use it once with a fixed code.
	 */
	void initOperator(int v)
	{
		operator.set(v);
	}

	/**
	 * 设置元组子表达式
	 * @param tuple 元组表达式
	 */
	public void setExpression(JetTupleExpression tuple)
	{
		replaceExpression(tuple);
	}
	/**
	 * 设置集合子表达式
	 * @param se 集合表达式
	 */
	public void setExpression(JetSetExpression se)
	{
		replaceExpression(se);
	}
	
	// 移除已有的子表达式后再加入新的子表达式
	private void replaceExpression(JetFilterExpression newExpr)
	{
		// The old child is looked up before the add, so the removal below cannot hit the new
		// expression; with no old child only the add runs.
		JetFilterExpression child = getExpression();
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		if(child != null)
		{
			bcl.remove(child);
		}
		bcl.add(this, newExpr);
	}
	/**
	 * 获取第一个子表达式
	 * @return 子表达式，没有时返回null
	 */
	public JetFilterExpression getExpression()
	{
		Vector children = getChildren();
		for(int i = 0; i < children.size(); i++)
		{
			// Children that are not filter expressions are skipped, so other child kinds may sit
			// before the one returned.
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetFilterExpression)
			{
				return (JetFilterExpression)obj;
			}
		}
		return null;
	}

	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(6);
		// Indexes follow insertion order, so AnchorDispValue is 0, operator is 4 and type is 5;
		// reordering these lines renumbers them.
		int i = 0;
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("operator", new Integer(i++));
		propertyIndex.put("type", new Integer(i++));
	}
	
	/**
	 * Returns the one static map shared by every instance, not a copy.
	 */
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
}
