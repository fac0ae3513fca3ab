/*
 * A variable expression that differs from its parent only in its type code and instance prefix.
 */
package jet.universe.businesslogic.filter.variable;

public class UFormulaExpression extends UVariableExpression
{
	public UFormulaExpression()
	{
		super();
		setType(32772);
	}
	public String getInstancePrefix()
	{
		return "UFormulaExpression";
	}
}
