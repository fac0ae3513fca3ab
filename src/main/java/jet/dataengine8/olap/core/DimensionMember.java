package jet.dataengine8.olap.core;

/**
 * A member of a cube dimension: value 0 is its key (a RangeValue for a dimension keyed by
 * specified ranges), the others the values of the dimension's detail attributes, taken from the
 * first row of the member.
 */
public class DimensionMember
{
	private final Object[] values;

	public DimensionMember(Object[] values)
	{
		// The array is kept, not copied; later writes to the caller's array show through getValue.
		this.values = values;
	}

	public Object getValue(int index)
	{
		return values[index];
	}
}
