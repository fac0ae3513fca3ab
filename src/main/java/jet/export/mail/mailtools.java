package jet.export.mail;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for mail addresses.
 */
class mailtools
{
	/**
	 * The addresses of a list separated by commas or semicolons, trimmed, without empty ones.
	 */
	static Vector parseAddress(String addresses)
	{
		Vector v = new Vector();
		// Either ',' or ';' splits; blank entries such as the middle one of "a; ;b" are dropped
		// after trim.
		StringTokenizer st = new StringTokenizer(addresses, ",;");
		while (st.hasMoreTokens())
		{
			String a = st.nextToken().trim();
			if (a.length() > 0)
				v.addElement(a);
		}
		return v;
	}
}
