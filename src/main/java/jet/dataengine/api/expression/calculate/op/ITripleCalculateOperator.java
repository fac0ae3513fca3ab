package jet.dataengine.api.expression.calculate.op;

/**
 * Groups the calculate operators that take three operands, declaring no methods itself.
 */
public interface ITripleCalculateOperator extends ICalculateOperator {

}
