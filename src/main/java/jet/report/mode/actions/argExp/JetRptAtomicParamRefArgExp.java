/*
 * Holds a reference argument that names another parameter through a single string property. Its
 * data type is fixed at the string code 9002 and its type code at 65538. Base-class equality
 * therefore matches it only with another reference argument of the same name.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;

public class JetRptAtomicParamRefArgExp extends JetRptActomicParamValueArgExp
		implements
			AtomicParamRefArgExp
{
	protected JetString value = new JetString( this,
			PropertyNameConstant.getNameByID( 2 ) );

	public JetRptAtomicParamRefArgExp( )
	{
	}

	/**
	 * Sets the name directly, without the null or empty check that setRefValue applies.
	 */
	public JetRptAtomicParamRefArgExp( String name )
	{
		this( );
		value.set( name );
	}

	public Object getValue( )
	{
		return value.getObject( );
	}

	public int getValueDataType( )
	{
		return 9002;
	}

	public int getArgumentExpType( )
	{
		return 65538;
	}

	public void setRefValue( String refParam )
	{
		// A null or empty name is ignored, and the previous name is kept.
		if(refParam == null || refParam.length() == 0)
			return;
		value.set( refParam );
	}

	public String toString( )
	{
		return value.get( );
	}

	public String getInstancePrefix( )
	{
		return "ReferenceArgExp";
	}

	protected Object clone( ) throws CloneNotSupportedException
	{
		JetRptAtomicParamRefArgExp refArgExp = new JetRptAtomicParamRefArgExp( );
		refArgExp.value.set( value.get( ) );
		return refArgExp;
	}
	
	/**
	 * Tag names mapped to positions in insertion order, with "ARefValue" at 3. All instances share
	 * this map.
	 */
	private static final HashMap logTag = new HashMap(5);
	  static {
	    int i=0;
	    logTag.put("AnchorDispValue", new Integer(i++));
	    logTag.put("TOCAnchor", new Integer(i++));
	    logTag.put("StyleName", new Integer(i++));
	    logTag.put("ARefValue", new Integer(i++));
	    logTag.put("DisplayName", new Integer(i++));
	  }
	  public HashMap getIndecialMap(){
	    return logTag;
	  }
}
