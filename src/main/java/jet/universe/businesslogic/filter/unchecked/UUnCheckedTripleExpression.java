/*
 * Holds three operands for an unchecked filter expression. Each setter pairs its operand with
 * exp1, exp2 or exp3 and calls the inherited setExp. Each getter reads that slot's int and
 * resolves it through getExp. The index table repeats the binary layout for positions 0 to 4 and
 * adds exp3 at position 5.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedTripleExpression extends UTupleuncheckedExpression
{
	public UUnCheckedTripleExpression()
	{
		setType(4718592);
	}
	
	/**
	 * Three slot numbers, each constructed with -1 as the third argument; exp3 is the only slot
	 * beyond the two-operand layout.
	 */
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);
	protected JetNumber exp3 = new JetNumber(this,"exp3",-1);
	
	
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
	public void setExpression3(UFilterExpression exp)
	{
		setExp(exp,exp3);
	}
	public UFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}

	public String getInstancePrefix()
	{
		return "UUnCheckedTripleExpression";
	}

	/**
	 * Static, so all instances share one table, and getIndecialMap returns this same map object
	 * rather than a copy.
	 */
	private final static HashMap propertyIndexMap = new HashMap(5);
	static 
	{
		propertyIndexMap.put("operator", new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("exp2", new Integer(2));
		propertyIndexMap.put("exp1", new Integer(3));
		propertyIndexMap.put("type", new Integer(4));
		// This gives exp3 its own index, 5, after type, so each name resolves to its own
		// position.
		propertyIndexMap.put("exp3", new Integer(5));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
}
