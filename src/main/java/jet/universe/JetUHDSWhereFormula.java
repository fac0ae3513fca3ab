package jet.universe;

/**
 * A where formula of a hierarchical data source.
 */
public class JetUHDSWhereFormula extends JetUWhereFormula
{
	public JetUHDSWhereFormula()
	{
		super();
	}

	/**
	 * The expression comes before the description, as in JetUWhereFormula.
	 */
	public JetUHDSWhereFormula(String name, String expression, String desc)
	{
		super(name, expression, desc);
	}
}
