/*
 * Combines the logic, binary and multi-operand operator types; it declares no members itself.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryLogicOperator extends ILogicTupleOperator, IBinaryTupleOperator, IMultiLogicOperator
{

}
