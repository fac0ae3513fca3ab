package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetSet;

/**
 * The stored form of a group of search conditions: each condition, a String[4] of logic, left
 * operand, operator and right operand, is kept as a JetPsqlAndCondition child.
 */
public class JetSCGroup extends JetSet
{
	public JetSCGroup()
	{
		super();
	}

	public JetSCGroup(Vector group)
	{
		super();
		setGroup(group);
	}

	public void setGroup(Vector group)
	{
		Vector children = getChildren();
		// Removed from the end, so the indexes still to remove stay valid.
		for (int i = children.size() - 1; i >= 0; i--)
			remove(i);
		for (int i = 0; group != null && i < group.size(); i++)
		{
			// Each element must be a String[] of at least four entries; a null group leaves the
			// set empty.
			String[] c = (String[]) group.elementAt(i);
			add(new JetPsqlAndCondition(c[0], c[1], c[2], c[3]));
		}
	}

	/**
	 * The conditions of the group as String[4]; null when it holds none.
	 */
	public Vector getGroup()
	{
		Vector children = getChildren();
		Vector group = null;
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetPsqlAndCondition)
			{
				JetPsqlAndCondition c = (JetPsqlAndCondition) o;
				if (group == null)
					group = new Vector();
				// Children other than JetPsqlAndCondition are skipped; the order follows the
				// children.
				group.addElement(new String[] {c.logic.get(), c.left.get(), c.operator.get(), c.right.get()});
			}
		}
		return group;
	}

	public String getInstancePrefix()
	{
		return "SCGroup";
	}
}
