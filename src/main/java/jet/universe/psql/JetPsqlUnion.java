package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The stored form of a query joined to a query by UNION (or UNION ALL).
 */
public class JetPsqlUnion extends JetObject
{
	/**
	 * The other query is stored by name; bUnionAll false means a plain UNION, true UNION ALL.
	 */
	public JetString unionQueryName = new JetString(this, "UnionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "UnionAll", false);

	public JetPsqlUnion()
	{
		super();
	}

	public JetPsqlUnion(String queryName, boolean all)
	{
		super();
		unionQueryName.set(queryName);
		bUnionAll.set(all);
	}

	public String getInstancePrefix()
	{
		return "PsqlUnion";
	}
}
