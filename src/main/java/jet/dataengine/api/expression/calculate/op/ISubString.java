package jet.dataengine.api.expression.calculate.op;

/**
 * Marker placing this operator in the three-operand calculate family, with no members of its own.
 */
public interface ISubString extends ITripleCalculateOperator {

}
