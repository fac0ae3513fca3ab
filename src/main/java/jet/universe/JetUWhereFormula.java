package jet.universe;

/**
 * A formula of a query's where clause: a condition computed for each record.
 */
public class JetUWhereFormula extends JetUFormula
{
	public JetUWhereFormula()
	{
		super();
	}

	/**
	 * Arguments pass to JetUFormula in the same order: name, expression, description.
	 */
	public JetUWhereFormula(String name, String expression, String desc)
	{
		super(name, expression, desc);
	}

	public String getInstancePrefix()
	{
		return "WhereFormula";
	}
}
