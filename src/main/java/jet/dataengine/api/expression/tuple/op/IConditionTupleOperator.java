/*
 * Condition operators sit under IBooleanOperator; this marker type declares no members.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IConditionTupleOperator extends IBooleanOperator
{

}
