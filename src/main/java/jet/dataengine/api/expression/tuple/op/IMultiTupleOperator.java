/*
 * Multi-operand branch of ITupleOperator; a marker type with no declared members.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IMultiTupleOperator extends ITupleOperator
{

}
