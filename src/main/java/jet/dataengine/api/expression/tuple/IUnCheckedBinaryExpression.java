/*
 * Two-slot unchecked expression whose operands are themselves unchecked expressions, each read and
 * replaced through its own getter and setter.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedBinaryExpression extends IUnCheckedExpression {

	public IUnCheckedExpression getExpression1();
	
	public IUnCheckedExpression getExpression2();
	
	public void setExpression1(IUnCheckedExpression expression1);
	
	public void setExpression2(IUnCheckedExpression expression2);
}
