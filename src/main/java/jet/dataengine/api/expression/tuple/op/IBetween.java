/*
 * Places IBetween under ITripleConditionOperator; it declares no members, only the type.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBetween extends ITripleConditionOperator
{

}
