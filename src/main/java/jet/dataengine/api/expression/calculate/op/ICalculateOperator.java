/*
 * Common base of the single, binary and triple calculate operator types, adding nothing to
 * IOperator.
 */
package jet.dataengine.api.expression.calculate.op;

import jet.dataengine.api.expression.IOperator;

public interface ICalculateOperator extends IOperator {


}
