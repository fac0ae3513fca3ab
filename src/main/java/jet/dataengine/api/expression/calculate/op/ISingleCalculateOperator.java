package jet.dataengine.api.expression.calculate.op;

/**
 * Groups the calculate operators that take a single operand, declaring no methods itself.
 */
public interface ISingleCalculateOperator extends ICalculateOperator {


}
