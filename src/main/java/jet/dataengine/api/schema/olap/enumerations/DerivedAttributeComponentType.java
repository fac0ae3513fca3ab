/*
 * Enumerates, as shared constants with int codes 0 to 2, the kinds of component a derived
 * attribute can be built from: an attribute reference, another derived attribute or a literal
 * reference.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of DerivedAttributeComponentType; each value is one shared instance, so values compare with ==.
 */
public final class DerivedAttributeComponentType
{
	public static final DerivedAttributeComponentType ATTRIBUTEREFERENCE = new DerivedAttributeComponentType(0, "ATTRIBUTEREFERENCE");
	public static final DerivedAttributeComponentType DERIVEDATTRIBUTE = new DerivedAttributeComponentType(1, "DERIVEDATTRIBUTE");
	public static final DerivedAttributeComponentType LITERALREFERENCE = new DerivedAttributeComponentType(2, "LITERALREFERENCE");

	private final int value;
	private final String name;

	/**
	 * The constructor is private, so these three constants are the only instances that can exist.
	 */
	private DerivedAttributeComponentType(int value, String name)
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
