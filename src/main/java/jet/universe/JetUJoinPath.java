/*
 * Holds an ordered list of join names and resolves them to the joins of the parent demand query
 * when asked. Names are stored, not joins, so a join that the query no longer has is simply left
 * out.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetVector;

import toolkit.db.PsqlJoin;

/**
 * A join path of a demand query: the names of the query's joins to take together.
 */
public class JetUJoinPath extends JetUResourceEntity
{
	public JetVector joinNames = new JetVector(this, "Joins");

	public JetUJoinPath()
	{
		super();
	}

	public JetUJoinPath(String name, String desc)
	{
		super(name, desc);
	}

	public String getName()
	{
		return getResourceName();
	}

	public boolean hasJoin(String joinName)
	{
		Vector v = joinNames.get();
		// No list yet counts as having no join.
		return v != null && v.contains(joinName);
	}

	public void addJoin(String joinName)
	{
		// Keeps the list free of duplicates.
		if (!hasJoin(joinName))
			joinNames.add(joinName);
	}

	public void removeJoin(String joinName)
	{
		joinNames.remove(joinName);
	}

	/**
	 * The joins of the path, from the demand query that holds it.
	 */
	public PsqlJoin[] getJoins()
	{
		Vector names = joinNames.get();
		Vector joins = new Vector();
		Object p = getParent();
		// Outside a demand query, or with no list, the result is an empty array.
		if (p instanceof JetUDemandQuery && names != null)
		{
			JetUDemandQuery q = (JetUDemandQuery) p;
			for (int i = 0; i < names.size(); i++)
			{
				PsqlJoin j = q.getJoin((String) names.elementAt(i));
				// Unknown names are skipped, so the array can be shorter than the name list; its
				// order follows the names.
				if (j != null)
					joins.addElement(j);
			}
		}
		return (PsqlJoin[]) joins.toArray(new PsqlJoin[joins.size()]);
	}

	public JetUJoinPath getCopy()
	{
		JetUJoinPath copy = new JetUJoinPath(getResourceName(), getDesc());
		Vector v = joinNames.get();
		if (v != null)
			copy.joinNames.set((Vector) v.clone());
		return copy;
	}

	public String getInstancePrefix()
	{
		return "JoinPath";
	}
}
