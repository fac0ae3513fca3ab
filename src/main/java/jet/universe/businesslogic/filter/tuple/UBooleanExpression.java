package jet.universe.businesslogic.filter.tuple;

/**
 * Parent of all logic expressions
 */
public class UBooleanExpression extends UTupleExpression {

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UBooleanExpression"; }
}
