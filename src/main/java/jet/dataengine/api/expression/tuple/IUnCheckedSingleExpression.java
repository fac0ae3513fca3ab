/*
 * Unchecked expression with a single unchecked operand; its setter is named
 * setUnCheckedExpression, not setExpression.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedSingleExpression extends IUnCheckedExpression {

	public IUnCheckedExpression getExpression();
	
	public void setUnCheckedExpression(IUnCheckedExpression expression);
}
