/*
 * Multi-operand boolean expression that is also a logic expression, with no added members.
 */
package jet.dataengine.api.expression.tuple;

public interface IMultiLogicExpression extends IMultiBooleanExpression,ILogicExpression {

}
