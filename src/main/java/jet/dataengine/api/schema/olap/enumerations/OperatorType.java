package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of OperatorType; each value is one shared instance, so values compare with ==.
 */
public final class OperatorType
{

	private final int value;
	private final String name;

	/**
	 * Private, so instances exist only as constants of this class, which keeps == comparison
	 * valid.
	 */
	private OperatorType(int value, String name)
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
