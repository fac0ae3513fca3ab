/*
 * Two-operand boolean expression that is also a logic and a multi-operand logic expression, adding
 * nothing.
 */
package jet.dataengine.api.expression.tuple;

public interface IBinaryLogicExpression extends IBinaryBooleanExpression,ILogicExpression,IMultiLogicExpression {

}
