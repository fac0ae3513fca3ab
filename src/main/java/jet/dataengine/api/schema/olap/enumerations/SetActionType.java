package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of SetActionType; each value is one shared instance, so values compare with ==.
 */
public final class SetActionType
{
	/**
	 * INITIAL, value 0, is the only constant. The private constructor allows no other.
	 */
	public static final SetActionType INITIAL = new SetActionType(0, "INITIAL");

	private final int value;
	private final String name;

	private SetActionType(int value, String name)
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
