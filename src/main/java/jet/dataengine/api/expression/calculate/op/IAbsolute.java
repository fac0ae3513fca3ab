/*
 * Marker placing this operator in the one-operand calculate family, with no members of its own.
 */
package jet.dataengine.api.expression.calculate.op;

public interface IAbsolute extends  ISingleCalculateOperator {

}
