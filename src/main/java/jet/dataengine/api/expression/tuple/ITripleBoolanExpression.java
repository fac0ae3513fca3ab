/*
 * Marker subtype of ITripleTupleExpression with no members of its own.
 */
package jet.dataengine.api.expression.tuple;

public interface ITripleBoolanExpression extends ITripleTupleExpression {

}
