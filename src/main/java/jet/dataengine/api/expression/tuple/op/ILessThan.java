/*
 * Places ILessThan among the binary condition operators; it declares no members of its own.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ILessThan extends IBinaryConditionOperator
{

}
