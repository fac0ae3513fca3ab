/*
 * Base type for operand expressions; it carries an integer data type code and an error flag whose
 * description is set through a separate method.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

public interface IVariableExpression extends IExpression
{

	public int getDataType( );

	/**
	 * setDataType declares ConditionException, so an implementation may refuse a data type code.
	 */
	public void setDataType( int dataType ) throws ConditionException;

	public void setErrorDescription( String errorDescription );

	public String getErrorDescription( );

	public void setIsError( boolean isError );

	public boolean isError( );
}
