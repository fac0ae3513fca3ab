/*
 * Places INotEquals among the binary condition operators; it declares no members of its own.
 */
package jet.dataengine.api.expression.tuple.op;

public interface INotEquals extends IBinaryConditionOperator
{

}
