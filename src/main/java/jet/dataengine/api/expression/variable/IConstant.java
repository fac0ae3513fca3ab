/*
 * Nullable constant operand that holds its value either as a string or as an object, along with an
 * isAll flag and a special-field flag.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IConstant extends IVariableExpression, INullable
{

	public boolean isAll();

	public String getValue( ) throws ConditionException;

	public Object getObjectValue() throws ConditionException;

	public boolean needParse( );

	/**
	 * Both value setters declare ConditionException, so an implementation may reject a value
	 * instead of storing it.
	 */
	public void setValue( String strValue ) throws ConditionException;

	public void setObjectValue( Object value ) throws ConditionException;

	public boolean isSpecialField();
	
	void setIsAll( boolean isAll );
}
