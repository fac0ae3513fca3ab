/*
 * Models one sort entry made of two argument children, a name and a value, located by index
 * properties that default to 0 and 1. The getters go through getValueFromChildren, which returns
 * null for an index outside the children list. The setters remove the old child, append the new
 * one and shift the other index when the removal moved it. Equality and toString read both
 * children through the getters.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoSortActionParam extends JetRptCustomActionParam
		implements
			CusDoSortActionParam
{
	protected JetNumber nameIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1563 ) , 0);
	protected JetNumber valueIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1568 ) , 1);

	public JetRptCusDoSortActionParam( )
	{
	}

	public int getCusActionParamType( )
	{
		return 2;
	}

	public AtomicParamArgExp getParamName( )
	{
		return getValueFromChildren( nameIndex.intValue( ) );
	}

	/**
	 * Remove, then append; the index moves to the last child, and the other index is shifted down
	 * when it followed the removed child.
	 */
	public void setParamName( AtomicParamArgExp arg )
	{

		if( arg == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		AtomicParamArgExp param = getParamName( );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			// With indexes 0 and 1, replacing the name makes the value index 0, and the new name,
			// appended last, gets index 1.
			if( valueIndex.intValue( ) > nameIndex.intValue( ) )
				valueIndex.set( valueIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) arg );
		nameIndex.set( getChildren( ).size( ) - 1 );
	}

	public AtomicParamArgExp getParamValue( )
	{
		return getValueFromChildren( valueIndex.intValue( ) );
	}

	/**
	 * The name index drops by one only when the name child came after the value child being
	 * removed, for example after setParamName has swapped them.
	 */
	public void setParamValue( AtomicParamArgExp arg )
	{
		if( arg == null )
			return;
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		AtomicParamArgExp param = getParamValue( );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			if( nameIndex.intValue( ) > valueIndex.intValue( ) )
				nameIndex.set( nameIndex.intValue( ) - 1 );
		}

		logic.add( this, (JetObject) arg );
		valueIndex.set( getChildren( ).size( ) - 1 );
	}

	public boolean isEqualCusActParam( CustomActionParam param )
	{
		// A matching parameter type makes the cast hold. The other entry's name is compared with
		// this one's, and the values only if the names match.
		if( param.getCusActionParamType( ) == getCusActionParamType( ) )
		{
			CusDoSortActionParam sortParam = (CusDoSortActionParam) param;
			if( sortParam.getParamName( ).isEquals( getParamName( ) ) )
				return sortParam.getParamValue( ).isEquals( getParamValue( ) );
		}
		return false;
	}

	protected AtomicParamArgExp getValueFromChildren( int index )
	{
		if( index >= 0 && index < getChildren( ).size( ) )
			return (AtomicParamArgExp) getChildren( ).get( index );
		return null;
	}
	
	/**
	 * Produces "Sort" followed by the name and the value separated by a space. A missing child
	 * prints as "null".
	 */
	public String toString( )
	{
		return new StringBuffer( "Sort " ).append( getParamName( ) )
				.append( " " )
				.append( getParamValue( ) )
				.toString( );
	}

	public String getInstancePrefix( )
	{
		return "ActParamSort";
	}
	
	/**
	 * Tag names mapped to positions in insertion order. All instances share this map.
	 */
	private static final HashMap logTag = new HashMap(6);
	  static {
	    int i=0;
	    logTag.put("SortName", new Integer(i++));
	    logTag.put("AnchorDispValue", new Integer(i++));
	    logTag.put("TOCAnchor", new Integer(i++));
	    logTag.put("StyleName", new Integer(i++));
	    logTag.put("DisplayName", new Integer(i++));
	    logTag.put("SortValue", new Integer(i++));
	  }
	  public HashMap getIndecialMap(){
	    return logTag;
	  }

}
