/*
 * Boolean branch of ITupleOperator, extended by both the condition and the logic operator types.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBooleanOperator extends ITupleOperator
{

}
