package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Helpers for the name lists (roles, groups, users) that principals keep in JetVector
 * properties: each name is held once.
 */
public class AclTools {

	private AclTools() {
	}

	public static boolean isHaveString(JetVector v, String s) {
		if (v == null || s == null)
			return false;
		Vector names = v.get();
		// Names are compared with equals, so the match is case-sensitive.
		return names != null && names.contains(s);
	}

	/**
	 * Adds the name unless the list holds it already.
	 */
	public static void addString(JetVector v, String s) {
		if (v == null || s == null || isHaveString(v, s))
			return;
		// The vector is created on the first add, so a list whose vector is null reads as empty in
		// every helper here.
		if (v.get() == null)
			v.set(new Vector());
		v.add(s);
	}

	public static void removeString(JetVector v, String s) {
		if (v == null || s == null || v.get() == null)
			return;
		v.remove(s);
	}

	public static int getLength(JetVector v) {
		if (v == null || v.get() == null)
			return 0;
		return v.get().size();
	}

	/**
	 * Replaces the names of the list by a copy of the given ones, each once.
	 */
	public static void setStrings(JetVector v, Vector names) {
		if (v == null)
			return;
		Vector copy = new Vector();
		// Nulls are dropped and a repeated name is kept once, at its first place; a null list of
		// names empties the list.
		for (int i = 0; names != null && i < names.size(); i++)
			if (names.elementAt(i) != null && !copy.contains(names.elementAt(i)))
				copy.addElement(names.elementAt(i));
		v.set(copy);
	}

	/**
	 * Whether the two lists hold the same names, in any order; two null or empty lists are
	 * equal.
	 */
	public static boolean compareStringVector(Vector a, Vector b) {
		int la = a == null ? 0 : a.size();
		int lb = b == null ? 0 : b.size();
		// Since only sizes and containment are compared, ["a", "a", "b"] and ["a", "b", "b"] count
		// as equal.
		if (la != lb)
			return false;
		for (int i = 0; i < la; i++)
			if (!b.contains(a.elementAt(i)))
				return false;
		for (int i = 0; i < lb; i++)
			if (!a.contains(b.elementAt(i)))
				return false;
		return true;
	}
}
