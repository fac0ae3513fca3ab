/*
 * Groups the calculate operators that take two operands, declaring no methods itself.
 */
package jet.dataengine.api.expression.calculate.op;

public interface IBinaryCalculateOperator extends ICalculateOperator {

}
