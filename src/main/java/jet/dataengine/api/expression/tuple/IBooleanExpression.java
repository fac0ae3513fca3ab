/*
 * Marker subtype of ITupleExpression on which the condition, logic and multi boolean expressions
 * build.
 */
package jet.dataengine.api.expression.tuple;

public interface IBooleanExpression extends ITupleExpression {

}
