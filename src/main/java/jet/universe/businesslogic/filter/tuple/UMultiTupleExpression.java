package jet.universe.businesslogic.filter.tuple;

/**
 * Multi-tuple node; the constructor sets only its type code, and no operand slots are declared.
 */
public class UMultiTupleExpression extends UTupleExpression {

public UMultiTupleExpression() {
	super();
	setType(3149825);
}
	/**
	 * Returns Prefix used by instance names
	 */
	public String getInstancePrefix() { return "UMultiTupleExpression"; }
}
