/*
 * Root of calculate expressions: an IExpression that exposes the calculate operator it applies.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public interface ICalculateExpression extends IExpression {

	public ICalculateOperator getOperator();
}
