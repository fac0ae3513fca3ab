/*
 * Marker subtype of IBooleanExpression shared by the single, binary and multi logic expressions.
 */
package jet.dataengine.api.expression.tuple;

public interface ILogicExpression extends IBooleanExpression {

}
