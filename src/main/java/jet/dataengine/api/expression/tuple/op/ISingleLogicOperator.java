/*
 * Joins the single-operand and logic branches; INot is the subtype that extends it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ISingleLogicOperator extends ILogicTupleOperator, ISingleTupleOperator
{

}
