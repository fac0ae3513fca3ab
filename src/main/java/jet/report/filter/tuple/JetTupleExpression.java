/*
 * Base for tuple filter expressions: it holds an operator number with a public getter and setter,
 * and supplies the slot mechanism used by the single, binary and triple subclasses. Each slot is a
 * JetNumber holding a position in the child list. getExp reads that position with a bounds check,
 * and setExp either adds a child and records its position or replaces the child already there.
 */
package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 元组表达式
 */
public abstract class JetTupleExpression extends JetFilterExpression
{
	/**
	 *构造方法
	 */
	protected JetTupleExpression()
	{
	}

	protected JetNumber operator = new JetNumber(this, PropertyNameConstant.getNameByID(1958));

    /**
     * 设置子表达式，已有时替换，否则记录新的子节点序号
     * @param exp 子表达式
     * @param numRef 保存子表达式序号的属性
     */
	protected void setExp(JetFilterExpression exp,JetNumber numRef)
	{
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		// The position is read before any change, because the branch below may overwrite numRef.
		int index=numRef.intValue();
		JetFilterExpression oldExp=getExp(index);
		if(oldExp!=null)
		{
			bcl.remove(oldExp);
		}else
		{
			//新的序号
			numRef.set(getChildren().size());
		}
		bcl.add(this, exp);
		// On replacement, the new child is moved to the old position so numRef, which was left
		// unchanged, still finds it there.
		if(oldExp!=null)
		{
			//放回原序号
			getChildren().remove(exp);
			getChildren().add(index, exp);
		}
	}
    /**
     * 获取子表达式
     * @param index 子节点序号
     * @return 子表达式，序号越界时返回null
     */
	protected JetFilterExpression getExp(int index)
	{
		// Negative positions, including the -1 unset default, and positions past the end give
		// null.
		if(index >=0 && index < getChildren().size())
		{
			return (JetFilterExpression) getChildren().get(index);
		}
		return null;
	}
	/**
     * 设置操作符
     * @param op 操作符
     */
	public void setOperator(int op)
	{
		operator.set(op);
	}

    /**
     * 获取操作符
     * @return 操作符
     */
	public int getOperator()
	{
		return operator.get();
	}
}
