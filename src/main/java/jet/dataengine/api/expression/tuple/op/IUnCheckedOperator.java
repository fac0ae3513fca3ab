/*
 * An IOperator kept as an operation string that callers can read, replace, or render with optional
 * quoting.
 */
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

public interface IUnCheckedOperator extends IOperator
{

	String getOperationString( );

	void setOperationString( String string );

	public String getStringValue(boolean quoteIfNeed);
}
