/*
 * Holds one operand for an unchecked filter expression. setExpression pairs it with the exp1
 * number for the inherited setExp, and getExpression hands that number to getExp to get the
 * operand back.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedSingleExpression extends UTupleuncheckedExpression
{
	public UUnCheckedSingleExpression()
	{
		setType(4325376);
	}
	
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	
	public void setExpression(UFilterExpression exp)
	{
		setExp(exp,exp1);
	}
	public UFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix()
	{
		return "UUnCheckedSingleExpression";
	}
	/**
	 * Four names map to positions 0 to 3; exp1 takes position 2 here, while the binary form puts
	 * it at 3.
	 */
	private final static HashMap propertyIndexMap = new HashMap(4);
	static 
	{
		propertyIndexMap.put("operator", new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("exp1", new Integer(2));
		propertyIndexMap.put("type", new Integer(3));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
