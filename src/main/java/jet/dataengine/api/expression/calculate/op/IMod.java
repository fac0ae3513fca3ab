/*
 * Marker placing this operator in the two-operand calculate family, with no members of its own.
 */
package jet.dataengine.api.expression.calculate.op;

public interface IMod extends IBinaryCalculateOperator {


}
