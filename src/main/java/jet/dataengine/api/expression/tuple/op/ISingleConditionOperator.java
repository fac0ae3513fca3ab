/*
 * Joins the single-operand and condition branches; IIsNull and IIsNotNull extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ISingleConditionOperator extends ISingleTupleOperator, IConditionTupleOperator
{

}
