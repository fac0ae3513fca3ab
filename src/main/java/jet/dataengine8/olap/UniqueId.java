package jet.dataengine8.olap;

/**
 * Gives out the ids of the OLAP query objects, unique within the running program.
 */
public class UniqueId
{
	private static long last = 0;

	private UniqueId()
	{
	}

	public static synchronized String nextId()
	{
		// Pre-increment makes the first id "1"; synchronized, so two callers never get the same
		// id.
		return String.valueOf(++last);
	}
}
