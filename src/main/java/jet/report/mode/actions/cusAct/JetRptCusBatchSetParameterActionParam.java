/*
 * Models one set-parameter entry: a name argument and a value argument, both stored as children of
 * this object. Two index properties, defaulting to 0 and 1, record which child is which. The
 * getters read children by these indexes. The setters remove the old child, append the new one and
 * then correct the indexes. Comparison and toString both go through the getters.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusBatchSetParameterActionParam extends
		JetRptCustomActionParam implements CusBatchSetParameterActionParam
{
	/**
	 * Position of the name child in getChildren. The value index below defaults to 1, so the name
	 * is expected first.
	 */
	protected JetNumber nameIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1354 ), 0);
	protected JetNumber valueIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1355 ), 1);

	public JetRptCusBatchSetParameterActionParam( )
	{

	}

	public AtomicParamArgExp getParameterName( )
	{
		// An index outside the children list yields null instead of throwing, for example before
		// any child has been added.
		int index = nameIndex.intValue( );
		if( index >= 0 && index < getChildren( ).size( ) )
			return (AtomicParamArgExp) getChildren( ).get( index );
		return null;
	}

	public void setParameterName( AtomicParamArgExp arg )
	{
		if( arg == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		// The old child is removed before the new one is appended, and the index then points at
		// the last child. Removing a child can shift the other child's position, so its index is
		// moved down to match.
		AtomicParamArgExp param = getParameterName( );
		if( param != null )
		{
			// With children [name, value] and indexes 0 and 1, removing the name moves the value
			// to position 0, so valueIndex becomes 0. The new name is then appended at position 1,
			// so the two indexes end up swapped.
			int oldIndex = nameIndex.intValue( );
			logic.remove( (JetObject) param );
			if( valueIndex.intValue( ) > oldIndex )
				valueIndex.set( valueIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) arg );
		nameIndex.set( getChildren( ).size( ) - 1 );
	}

	public AtomicParamArgExp getParameterValue( )
	{
		int index = valueIndex.intValue( );
		if( index >= 0 && index < getChildren( ).size( ) )
			return (AtomicParamArgExp) getChildren( ).get( index );
		return null;
	}

	public void setParameterValue( AtomicParamArgExp arg )
	{
		if( arg == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		// Counterpart of setParameterName. With indexes 0 and 1, removing the value child at 1
		// does not move the name at 0, so nameIndex stays 0. The new value is appended back at
		// position 1.
		AtomicParamArgExp param = getParameterValue( );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			if( nameIndex.intValue( ) > valueIndex.intValue( ) )
				nameIndex.set( nameIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) arg );
		valueIndex.set( getChildren( ).size( ) - 1 );
	}

	public int getCusActionParamType( )
	{
		return 3;
	}

	public boolean isEqualCusActParam( CustomActionParam cusActionParam )
	{
		// A matching parameter type code makes the cast hold. The name arguments are then compared
		// first, and the values only if the names are equal.
		if( cusActionParam.getCusActionParamType( ) == getCusActionParamType( ) )
		{
			CusBatchSetParameterActionParam setparam = (CusBatchSetParameterActionParam) cusActionParam;
			if( getParameterName( ).isEquals( setparam.getParameterName( ) ) )
				return getParameterValue( ).isEquals( setparam.getParameterValue( ) );
		}
		return false;
	}

	public String toString( )
	{
		// Each argument prints through its own toString, for example "Set P1 = 10". A missing
		// child prints as "null".
		return new StringBuffer( "Set " ).append( getParameterName( ) )
				.append( " = " )
				.append( getParameterValue( ) )
				.toString( );
	}

	public String getInstancePrefix( )
	{
		return "ActParamSetParameter";
	}

	
	/**
	 * Tag names mapped to positions in insertion order. All instances share this map.
	 */
	private static final HashMap logTag = new HashMap(6);
	  static {
	    int i=0;
	    logTag.put("AnchorDispValue", new Integer(i++));
	    logTag.put("TOCAnchor", new Integer(i++));
	    logTag.put("ParameterName", new Integer(i++));
	    logTag.put("StyleName", new Integer(i++));
	    logTag.put("DisplayName", new Integer(i++));
	    logTag.put("ParameterValue",new Integer(i++));
	  }
	  public HashMap getIndecialMap(){
	    return logTag;
	  }
}
