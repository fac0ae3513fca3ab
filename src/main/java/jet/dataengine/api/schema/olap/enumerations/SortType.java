package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of SortType; each value is one shared instance, so values compare with ==.
 */
public final class SortType
{
	/**
	 * NORMAL is a third value beside ASCENDING and DESCENDING, so a check for either direction
	 * does not cover it.
	 */
	public static final SortType NORMAL = new SortType(0, "NORMAL");
	public static final SortType ASCENDING = new SortType(1, "ASCENDING");
	public static final SortType DESCENDING = new SortType(2, "DESCENDING");

	private final int value;
	private final String name;

	private SortType(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	public int getValue()
	{
		return value;
	}

	public String toString()
	{
		return name;
	}
}
