/*
 * Joins the three-operand and condition branches; IBetween and INotBetween extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ITripleConditionOperator extends IConditionTupleOperator, ITripleTupleOperator
{

}
