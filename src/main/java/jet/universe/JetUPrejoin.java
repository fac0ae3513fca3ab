package jet.universe;

import jet.controls.JetString;

/**
 * A join of two table columns of a data source made ahead of any query.
 */
public class JetUPrejoin extends JetUResourceEntity
{
	public JetString leftField = new JetString(this, "LeftField");
	/**
	 * Defaults to "=", so a prejoin built without arguments joins on equality.
	 */
	public JetString operator = new JetString(this, "Operator", "=");
	public JetString rightField = new JetString(this, "RightField");

	public JetUPrejoin()
	{
		super();
	}

	public JetUPrejoin(String name, String left, String op, String right)
	{
		// Prejoins carry no description.
		super(name, "");
		leftField.set(left);
		operator.set(op);
		rightField.set(right);
	}

	public String getInstancePrefix()
	{
		return "Prejoin";
	}
}
