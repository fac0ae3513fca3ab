/*
 * Holds a constant argument as a string property plus a numeric type code that records which kind
 * of object it came from. setConst picks the code from the runtime class of the object it is
 * given. getValue, toString and clone read the stored string back. Equality comes from the base
 * class, which compares the value and the type code.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

public class JetRptAtomicParamConstArgExp extends JetRptActomicParamValueArgExp
		implements
			AtomicParamConstArgExp
{

	protected JetString value = new JetString( this,
			PropertyNameConstant.getNameByID( 0 ) );
	/**
	 * The default type code 9002 is the same code setConst assigns to strings.
	 */
	protected JetNumber type = new JetNumber( this, PropertyNameConstant.getNameByID( 1 ),
			9002 );

	public JetRptAtomicParamConstArgExp( )
	{
	}

	public JetRptAtomicParamConstArgExp( Object obj )
	{
		this( );
		setConst( obj );
	}

	public Object getValue( )
	{
		return value.getObject( );
	}

	public int getValueDataType( )
	{
		return type.get( );
	}

	public int getArgumentExpType( )
	{
		return 65537;
	}

	/**
	 * Integer is tested before Number, so an Integer gets code 4. A Double 2.5 falls through to
	 * Number and gets code 8 with value "2.5". Any other class, or null, leaves both properties
	 * unchanged.
	 */
	public void setConst( Object treeNodeUserObject )
	{
		if( treeNodeUserObject instanceof Boolean )
		{
			type.set( 9001 );
			value.set( treeNodeUserObject.toString( ) );
		}
		else if( treeNodeUserObject instanceof Integer )
		{
			type.set( 4 );
			value.set( treeNodeUserObject.toString( ) );
		}
		else if( treeNodeUserObject instanceof Number )
		{
			type.set( 8 );
			value.set( treeNodeUserObject.toString( ) );
		}
		else if( treeNodeUserObject instanceof String )
		{
			type.set( 9002 );
			value.set( treeNodeUserObject.toString( ) );
		}
	}

	public String toString( )
	{
		return value.get( );
	}

	public String getInstancePrefix( )
	{
		return "ConstArgExp";
	}

	protected Object clone( ) throws CloneNotSupportedException
	{
		// Builds a fresh instance and copies the stored string and type code into it, rather than
		// using Object.clone.
		JetRptAtomicParamConstArgExp constArgExp = new JetRptAtomicParamConstArgExp( );
		constArgExp.value.set( value.get( ) );
		constArgExp.type.set( type.get( ) );
		return constArgExp;
	}
	
	/**
	 * Maps each property tag name to a position counted from zero in insertion order, so
	 * "AConstValueType" gets 5. Every instance returns this one static map.
	 */
	private static final HashMap logTag = new HashMap(6);
	  static {
	    int i=0;
	    logTag.put("AnchorDispValue", new Integer(i++));
	    logTag.put("TOCAnchor", new Integer(i++));
	    logTag.put("StyleName", new Integer(i++));
	    logTag.put("AConstValue", new Integer(i++));
	    logTag.put("DisplayName", new Integer(i++));
	    logTag.put("AConstValueType", new Integer(i++));
	  }
	  public HashMap getIndecialMap(){
	    return logTag;
	  }
}
