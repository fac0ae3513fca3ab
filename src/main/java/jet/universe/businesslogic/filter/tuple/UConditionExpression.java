package jet.universe.businesslogic.filter.tuple;

/**
 * Logic expression - Condition of variable
 */
public class UConditionExpression extends UBooleanExpression {

	

	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UConditionExpression"; }
}
