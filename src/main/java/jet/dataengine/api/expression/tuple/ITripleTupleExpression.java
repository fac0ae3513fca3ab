/*
 * Tuple expression given the three-operand ITriple shape, with no added members.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ITriple;

public interface ITripleTupleExpression extends ITupleExpression,ITriple {

}
