package jet.universe.businesslogic.filter.calculate;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * A calculated operand of a filter condition: its operator code, and its operands as its
 * children.
 */
public class UCalculateExpression extends UFilterExpression
{
	/**
	 * The data engine's operatorType, as IExpression2Jet stores it.
	 */
	protected JetNumber operator = new JetNumber(this, "operator");

	public UCalculateExpression()
	{
		super();
	}

	public int getOperator()
	{
		return operator.get();
	}

	public void setOperator(int op)
	{
		operator.set(op);
	}

	public String getInstancePrefix()
	{
		return "UCalculateExpression";
	}
}
