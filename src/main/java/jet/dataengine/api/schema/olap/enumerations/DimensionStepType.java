package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of DimensionStepType; each value is one shared instance, so values compare with ==.
 */
public final class DimensionStepType
{
	/**
	 * Values 0 and 1. getValue is the int form of each constant, and toString its field name.
	 */
	public static final DimensionStepType DIMENSIONSORT = new DimensionStepType(0, "DIMENSIONSORT");
	public static final DimensionStepType MEMBERLISTFILTER = new DimensionStepType(1, "MEMBERLISTFILTER");

	private final int value;
	private final String name;

	private DimensionStepType(int value, String name)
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
