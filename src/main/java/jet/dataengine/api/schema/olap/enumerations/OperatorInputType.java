/*
 * Enumerates, as shared constants with int codes 0 to 5, the kinds of input an operator can take:
 * attribute, derived attribute, literal, member, operator and qualified member references.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * The values of OperatorInputType; each value is one shared instance, so values compare with ==.
 */
public final class OperatorInputType
{
	public static final OperatorInputType ATTRIBUTEREFERENCE = new OperatorInputType(0, "ATTRIBUTEREFERENCE");
	public static final OperatorInputType DERIVEDATTRIBUTE = new OperatorInputType(1, "DERIVEDATTRIBUTE");
	public static final OperatorInputType LITERALREFERENCE = new OperatorInputType(2, "LITERALREFERENCE");
	public static final OperatorInputType MEMBERREFERENCE = new OperatorInputType(3, "MEMBERREFERENCE");
	public static final OperatorInputType OPERATORREFERENCE = new OperatorInputType(4, "OPERATORREFERENCE");
	public static final OperatorInputType QUALIFIEDMEMBERREFERENCE = new OperatorInputType(5, "QUALIFIEDMEMBERREFERENCE");

	private final int value;
	private final String name;

	/**
	 * The private constructor keeps these six constants the only instances, so callers can compare
	 * them with == instead of comparing getValue.
	 */
	private OperatorInputType(int value, String name)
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
