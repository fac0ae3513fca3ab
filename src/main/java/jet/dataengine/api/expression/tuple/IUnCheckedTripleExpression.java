/*
 * Three-slot counterpart of IUnCheckedBinaryExpression: operands one to three are themselves
 * unchecked expressions, and each is read and set through its own getter and setter.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedTripleExpression extends IUnCheckedExpression {

	public IUnCheckedExpression getExpression1();
	
	public IUnCheckedExpression getExpression2();
	
	public IUnCheckedExpression getExpression3();
	
	public void setExpression1(IUnCheckedExpression expression1);
	
	public void setExpression2(IUnCheckedExpression expression2);
	
	public void setExpression3(IUnCheckedExpression expression3);
}
