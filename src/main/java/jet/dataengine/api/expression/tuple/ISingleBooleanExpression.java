/*
 * Marker subtype of ISingleTupleExpression with no members of its own.
 */
package jet.dataengine.api.expression.tuple;

public interface ISingleBooleanExpression extends ISingleTupleExpression {
	
}
