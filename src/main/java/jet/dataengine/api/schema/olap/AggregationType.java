/*
 * A fixed set of ten aggregation kinds, each with an int code from 0 to 9 and the name that
 * toString returns.
 */
package jet.dataengine.api.schema.olap;

/**
 * The values of AggregationType; each value is one shared instance, so values compare with ==.
 */
public final class AggregationType
{
	public static final AggregationType SUM = new AggregationType(0, "SUM");
	public static final AggregationType COUNT = new AggregationType(1, "COUNT");
	public static final AggregationType MIN = new AggregationType(2, "MIN");
	public static final AggregationType MAX = new AggregationType(3, "MAX");
	public static final AggregationType DISTINCTCOUNT = new AggregationType(4, "DISTINCTCOUNT");
	public static final AggregationType AVERAGE = new AggregationType(5, "AVERAGE");
	public static final AggregationType VARIANCE = new AggregationType(6, "VARIANCE");
	public static final AggregationType POPULATIONVARIANCE = new AggregationType(7, "POPULATIONVARIANCE");
	public static final AggregationType STDDEV = new AggregationType(8, "STDDEV");
	public static final AggregationType POPULATIONSTDDEV = new AggregationType(9, "POPULATIONSTDDEV");

	private final int value;
	private final String name;

	/**
	 * Private, so the ten constants are the only instances, and two values are equal exactly when
	 * they are the same object.
	 */
	private AggregationType(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	/**
	 * The code given at creation, for example 3 for MAX.
	 */
	public int getValue()
	{
		return value;
	}

	public String toString()
	{
		return name;
	}
}
