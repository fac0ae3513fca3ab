package jet.dataengine.api.expression.calculate.op;

/**
 * Marker placing this operator in the one-operand calculate family, with no members of its own.
 */
public interface IRound extends ISingleCalculateOperator  {

}
