package jet.dataengine.groupengine;

/**
 * The orders groups can be sorted in, and their names as the report stores them.
 */
public class GroupConstant
{
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int ORIGINAL = 2;
	public static final int SPECIFIED = 3;

	/**
	 * Indexed by the constants above, so those must keep the values 0 to 3 in this order.
	 */
	private static final String[] ORDER_NAMES = { "Ascending", "Descending", "Original", "Specified" };

	/**
	 * The name of an order; an unknown order has the name of ascending.
	 */
	public static String getStringForOrder(int order)
	{
		// Any value out of range, including the -1 from getOrderForString, falls back to
		// "Ascending".
		if (order < 0 || order >= ORDER_NAMES.length)
			order = ASCENDING;
		return ORDER_NAMES[order];
	}

	/**
	 * The order of a name, ignoring case; -1 for an unknown name.
	 */
	public static int getOrderForString(String name)
	{
		if (name != null)
			for (int i = 0; i < ORDER_NAMES.length; i++)
				if (ORDER_NAMES[i].equalsIgnoreCase(name.trim()))
					return i;
		return -1;
	}
}
