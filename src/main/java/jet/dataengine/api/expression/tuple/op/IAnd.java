/*
 * Places IAnd under IMultiLogicOperator without declaring any members of its own.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IAnd extends IMultiLogicOperator
{

}
