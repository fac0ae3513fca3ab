package jet.dataengine.api.group.pls;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.Group;

/**
 * One setting of page level security on a group level: either a fixed value, or the name of a
 * formula whose value in each group gives the setting for that group. A value is a comma
 * separated list of names.
 */
public abstract class PLSItem
{
	private final boolean formula;
	/**
	 * For a formula item this holds the formula's name, which getGroupLevelValue looks up in each
	 * group.
	 */
	private final String value;

	protected PLSItem(boolean formula, String value)
	{
		this.formula = formula;
		this.value = value;
	}

	public boolean isFormula()
	{
		return formula;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * The setting's text for the group: the fixed value, or the group's value of the formula
	 * (null when the group has none).
	 */
	public String getValue(Group group)
	{
		if (!formula)
			return value;
		// A null group, or a missing or SQL-null value, gives null, and getNames then lists
		// nothing.
		DbValue v = group == null ? null : group.getGroupLevelValue(value);
		return v == null || v.isNull() ? null : v.toString();
	}

	/**
	 * The names the setting lists for the group, trimmed, upper-cased for comparing.
	 */
	public Vector getNames(Group group)
	{
		Vector names = new Vector();
		String s = getValue(group);
		if (s == null)
			return names;
		// Commas and semicolons both separate, and empty names are dropped: " a, b;;c " gives A,
		// B, C.
		StringTokenizer st = new StringTokenizer(s, ",;");
		while (st.hasMoreTokens()) {
			String n = st.nextToken().trim();
			if (n.length() > 0)
				names.addElement(n.toUpperCase());
		}
		return names;
	}
}
