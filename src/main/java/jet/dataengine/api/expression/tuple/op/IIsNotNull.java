/*
 * Places IIsNotNull among the single condition operators; it declares no members of its own.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IIsNotNull extends ISingleConditionOperator
{

}
