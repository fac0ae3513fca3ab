/*
 * Sets only its own type code and instance prefix; all other behaviour comes from the tuple
 * unchecked expression parent.
 */
package jet.universe.businesslogic.filter.unchecked;

import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedMultiExpression extends UTupleuncheckedExpression
{
	public UUnCheckedMultiExpression()
	{
		setType(6291456);
	}
	public String getInstancePrefix()
	{
		return "UUnCheckedMultiExpression";
	}
}
