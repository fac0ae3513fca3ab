/*
 * Set operator contract whose only addition is access to its operator information object.
 */
package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

public interface ISetOperator extends IOperator {
	public IOperatorInformation getOperatorInformation();
}
