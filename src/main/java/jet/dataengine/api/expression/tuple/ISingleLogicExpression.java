/*
 * One-operand boolean tuple expression that is also a logic expression.
 */
package jet.dataengine.api.expression.tuple;

public interface ISingleLogicExpression extends ISingleBooleanExpression,ILogicExpression {

}
