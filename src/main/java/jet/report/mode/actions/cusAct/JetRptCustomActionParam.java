/*
 * Base for custom action parameters, which all report argument info type 1. equals and isEqual
 * both hand the comparison to the subclass's isEqualCusActParam: equals after an instanceof check,
 * isEqual after a null check and a matching info type. clone delegates to deepDup.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.cusAction.CustomActionParam;

public abstract class JetRptCustomActionParam extends JetRptAtomicParam
		implements
			CustomActionParam
{

	public int getActionArgInfoType( )
	{
		return 1;
	}

	public boolean equals(Object o) 
	{
		if(o instanceof CustomActionParam) 
			return isEqualCusActParam((CustomActionParam)o);		
		return false;		
	}
	
	public boolean isEqual( RptAtomicParam obj )
	{
		// Null or a different info type never counts as equal, and this check also keeps the cast
		// below valid.
		if( obj == null )
			return false;
		if( obj.getActionArgInfoType( ) == getActionArgInfoType( ) )
			return isEqualCusActParam( (CustomActionParam) obj );
		return false;
	}
	
	protected Object clone() throws CloneNotSupportedException
	{
		return deepDup();
	}
}
