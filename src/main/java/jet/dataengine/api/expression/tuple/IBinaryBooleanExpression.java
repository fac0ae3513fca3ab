/*
 * Marker subtype of IBinaryTupleExpression with no members of its own.
 */
package jet.dataengine.api.expression.tuple;

public interface IBinaryBooleanExpression extends IBinaryTupleExpression{

}
