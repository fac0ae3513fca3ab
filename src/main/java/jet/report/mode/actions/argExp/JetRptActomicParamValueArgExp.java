/*
 * Base for argument expressions that carry a single value. Two expressions are equal when their
 * type codes, values and value data types all match. Subclasses supply getValue, getValueDataType
 * and their own type code, such as 65537 or 65538.
 */
package jet.report.mode.actions.argExp;

import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

abstract class JetRptActomicParamValueArgExp extends JetRptObject implements AtomicParamValueArgExp
{
	public int getArgumentExpType()
	{
		return 65536;
	}

	public boolean isEquals( AtomicParamArgExp param )
	{
		// The cast below holds because the type codes match. After that, the value and the data
		// type code must both agree.
		if( param.getArgumentExpType( ) == getArgumentExpType( ) )
		{
			AtomicParamValueArgExp value = (AtomicParamValueArgExp)param;
			if( value.getValue( ).equals( getValue( ) ) && value.getValueDataType( ) == getValueDataType( ) )
				return true;
		}
		return false;
	}

	public boolean equals( Object obj )
	{
		if( obj instanceof AtomicParamArgExp )
			return isEquals( (AtomicParamArgExp)obj );
		return false;
	}
	
	public boolean canBeBrowse( )
	{
		return true;
	}
}
