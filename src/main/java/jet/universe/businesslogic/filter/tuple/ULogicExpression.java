package jet.universe.businesslogic.filter.tuple;

/**
 * Parent of all logic expressions.
 */
public class ULogicExpression extends UBooleanExpression {

	

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "ULogicExpression"; }
}
