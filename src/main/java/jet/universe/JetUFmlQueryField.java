package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a query computed by a formula of the data source.
 */
public class JetUFmlQueryField extends JetUQueryField
{
	public JetUFmlQueryField()
	{
		super();
	}

	public JetUFmlQueryField(String name, String desc, PsqlSelColumn col)
	{
		super(name, desc, col);
	}

	public JetUFormula getFormula()
	{
		JetUDatabase db = getDatabase();
		return db == null ? null : db.getFormulaByResourceName(getResourceName());
	}

	public int getSqlType()
	{
		JetUFormula f = getFormula();
		return f == null ? super.getSqlType() : f.getSqlType();
	}

	public String getInstancePrefix()
	{
		return "FmlQueryField";
	}
}
