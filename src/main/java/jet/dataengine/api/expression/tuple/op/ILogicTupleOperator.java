/*
 * Logic operators sit under IBooleanOperator; this is the parent of the single and multi logic
 * types.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ILogicTupleOperator extends IBooleanOperator
{

}
