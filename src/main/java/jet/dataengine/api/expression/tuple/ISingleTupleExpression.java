/*
 * Tuple expression given the one-operand ISingle shape, with no added members.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ISingle;

public interface ISingleTupleExpression extends ITupleExpression,ISingle {
	
}
