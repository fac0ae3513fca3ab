/*
 * Root of the tuple operator hierarchy, tying every operator type here to IOperator.
 */
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

public interface ITupleOperator extends IOperator
{

}
