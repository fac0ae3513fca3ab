/*
 * Unchecked expression holding its operands as one array, which is read and replaced as a whole.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedMultiExpression extends IUnCheckedExpression {

	public IUnCheckedExpression[] getExpressions();
	
	public void setExpressions(IUnCheckedExpression[] expressions);
}
