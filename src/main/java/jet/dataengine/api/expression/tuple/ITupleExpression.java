/*
 * Root of tuple expressions: an IExpression whose operator is typed as a tuple operator.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public interface ITupleExpression extends IExpression {

    public ITupleOperator getOperator();
}
