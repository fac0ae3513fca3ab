/*
 * Models an unchecked filter expression with two operand slots. setExpression1 and setExpression2
 * pass the operand and the matching JetNumber to the inherited setExp. The getters read that
 * number and resolve it back to an expression through getExp. getIndecialMap exposes one fixed
 * table, shared by every instance, that maps property names to positions.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedBinaryExpression extends UTupleuncheckedExpression
{
	public UUnCheckedBinaryExpression()
	{
		setType(4456448);
	}
	
	/**
	 * Each slot stores the number that getExp later resolves to the operand, not the operand
	 * itself; both slots are constructed with -1 as their third argument.
	 */
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);
	
	
	public void setExpression1(UFilterExpression exp)
	{
		setExp(exp,exp1);
	}
	public void setExpression2(UFilterExpression exp)
	{
		setExp(exp,exp2);
	}
	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}
	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	public String getInstancePrefix()
	{
		return "UUnCheckedBinaryExpression";
	}

	private final static HashMap propertyIndexMap = new HashMap(5);
	static 
	{
		propertyIndexMap.put("operator", new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("exp2", new Integer(2));
		propertyIndexMap.put("exp1", new Integer(3));
		propertyIndexMap.put("type", new Integer(4));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
