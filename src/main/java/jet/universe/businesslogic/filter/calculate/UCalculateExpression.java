package jet.universe.businesslogic.filter.calculate;

import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * A calculated operand of a filter condition: its operands are its children.
 */
public class UCalculateExpression extends UFilterExpression
{
	public UCalculateExpression()
	{
		super();
	}

	public String getInstancePrefix()
	{
		return "UCalculateExpression";
	}
}
