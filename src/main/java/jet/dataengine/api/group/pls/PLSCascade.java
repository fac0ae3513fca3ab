package jet.dataengine.api.group.pls;

import jet.dataengine.api.Group;

/**
 * Whether a group's permission reaches down to its subgroups: a subgroup of a group the user may
 * see through a cascading level is shown without checks of its own.
 */
public class PLSCascade extends PLSItem
{
	public PLSCascade(boolean formula, String value)
	{
		super(formula, value);
	}

	public boolean isCascade(Group group)
	{
		String v = getValue(group);
		// Only "true" in any case or "1" cascade, with surrounding spaces ignored. A null value
		// never cascades.
		return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
	}
}
