package jet.cs.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Helpers shared by the client and server API.
 */
public class APIUtil {

	/**
	 * The values sorted as a column of a table shows them: by the comparator, or (with null) by
	 * their text, ascending or descending. The vector given is left as it is.
	 */
	public static Vector sortAsCol(Vector values, Comparator comparator, boolean ascending) {
		// Copied, so the caller's vector keeps its order; null gives an empty result.
		Vector sorted = values == null ? new Vector() : new Vector(values);
		final Comparator c = comparator;
		final boolean up = ascending;
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				int r;
				// Without a comparator, nulls come first when ascending and last when descending,
				// and other values compare as text, so 10 sorts before 9.
				if (c != null)
					r = c.compare(a, b);
				else if (a == null || b == null)
					r = a == null ? (b == null ? 0 : -1) : 1;
				else
					r = String.valueOf(a).compareTo(String.valueOf(b));
				// Negating the result flips the whole order, nulls included.
				return up ? r : -r;
			}
		});
		return sorted;
	}
}
