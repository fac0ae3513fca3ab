/*
 * Unchecked expression holding a raw string value and a flag for whether that value is constant.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedVariableExpression extends IUnCheckedExpression
{

	public String getValue( );

	public void setValue( String value );

	public boolean isConstantValue( );
}
