/*
 * Tuple expression given the many-operand IMulti shape, with no added members.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;

public interface IMultiTupleExpression extends ITupleExpression,IMulti{

}
