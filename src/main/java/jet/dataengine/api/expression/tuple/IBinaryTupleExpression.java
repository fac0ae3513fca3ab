/*
 * Tuple expression given the two-operand IBinary shape, with no added members.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IBinary;

public interface IBinaryTupleExpression extends ITupleExpression ,IBinary{
	
}
