package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of DimensionInsertOffsetType; each value is one shared instance, so values compare with ==.
 */
public final class DimensionInsertOffsetType
{

	private final int value;
	private final String name;

	/**
	 * Private, so instances exist only as constants of this class, which keeps == comparison
	 * valid.
	 */
	private DimensionInsertOffsetType(int value, String name)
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
