package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of SelectedObjectType; each value is one shared instance, so values compare with ==.
 */
public final class SelectedObjectType
{
	/**
	 * Same names and values 0 to 2 as DerivedAttributeComponentType. The two types never compare
	 * equal, so map between them by getValue.
	 */
	public static final SelectedObjectType ATTRIBUTEREFERENCE = new SelectedObjectType(0, "ATTRIBUTEREFERENCE");
	public static final SelectedObjectType DERIVEDATTRIBUTE = new SelectedObjectType(1, "DERIVEDATTRIBUTE");
	public static final SelectedObjectType LITERALREFERENCE = new SelectedObjectType(2, "LITERALREFERENCE");

	private final int value;
	private final String name;

	private SelectedObjectType(int value, String name)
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
