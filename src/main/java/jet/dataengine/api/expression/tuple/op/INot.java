/*
 * Places INot under ISingleLogicOperator without declaring any members of its own.
 */
package jet.dataengine.api.expression.tuple.op;

public interface INot extends ISingleLogicOperator
{

}
