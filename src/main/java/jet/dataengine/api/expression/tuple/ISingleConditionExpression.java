/*
 * One-operand boolean tuple expression that is also a condition expression.
 */
package jet.dataengine.api.expression.tuple;

public interface ISingleConditionExpression extends ISingleBooleanExpression,IConditionExpression {

}
