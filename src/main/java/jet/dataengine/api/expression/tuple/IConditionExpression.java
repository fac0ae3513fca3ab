/*
 * Marker subtype of IBooleanExpression shared by the single, binary and triple condition
 * expressions.
 */
package jet.dataengine.api.expression.tuple;

public interface IConditionExpression extends IBooleanExpression {

}
