/*
 * Joins the multi-operand tuple shape with the boolean kind, declaring nothing.
 */
package jet.dataengine.api.expression.tuple;

public interface IMultiBooleanExpression extends IMultiTupleExpression,IBooleanExpression {

}
