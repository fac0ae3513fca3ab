/*
 * Places INotBetween under ITripleConditionOperator; it declares no members, only the type.
 */
package jet.dataengine.api.expression.tuple.op;

public interface INotBetween extends ITripleConditionOperator
{

}
