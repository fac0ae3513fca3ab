/*
 * Joins the binary tuple operator and condition operator branches into one memberless type.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryConditionOperator extends IBinaryTupleOperator, IConditionTupleOperator
{

}
