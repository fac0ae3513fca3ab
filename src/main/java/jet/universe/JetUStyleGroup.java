package jet.universe;

import java.util.Vector;

/**
 * A group of styles of the catalog; groups nest.
 */
public class JetUStyleGroup extends JetUResourceContainer
{
	public JetUStyleGroup()
	{
		super();
	}

	public JetUStyleGroup(String name, String desc)
	{
		super(name, desc);
	}

	/**
	 * This group or the nested group of that name, compared without case.
	 */
	public JetUStyleGroup getGroupByName(String groupName)
	{
		if (groupName == null)
			return null;
		if (groupName.equalsIgnoreCase(getResourceName()))
			return this;
		// The search goes depth first in child order, so when two nested groups share a name, the
		// one under the earlier child is returned.
		Vector v = getChildrenOfType(JetUStyleGroup.class);
		for (int i = 0; i < v.size(); i++)
		{
			JetUStyleGroup g = ((JetUStyleGroup) v.elementAt(i)).getGroupByName(groupName);
			if (g != null)
				return g;
		}
		return null;
	}

	public String getInstancePrefix()
	{
		return "StyleGroup";
	}
}
