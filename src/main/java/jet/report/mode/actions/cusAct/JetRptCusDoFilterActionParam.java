/*
 * Models one filter condition. A name argument and a value argument are kept as children and
 * located by two index properties. A relation operator code and a logic operator code are stored
 * alongside them. Setters replace a child by removing it, appending the new one and adjusting the
 * indexes. Equality requires the same parameter type, both operator codes, and equal name and
 * value arguments. toString renders the condition using operator names from OperatorTypes.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoFilterActionParam extends JetRptCustomActionParam
		implements
			CusDoFilterActionParam
{
	/**
	 * The name and value indexes default to 0 and 1, so the name child is expected first.
	 */
	protected JetNumber nameIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 689 ), 0);
	protected JetNumber valueIndex = new JetNumber( this,
			PropertyNameConstant.getNameByID( 692 ), 1);
	/**
	 * Both operator codes are created without a default value.
	 */
	protected JetNumber relationOp = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1442 ));
	protected JetNumber logicOp = new JetNumber( this,
			PropertyNameConstant.getNameByID( 1251 ) );

	public JetRptCusDoFilterActionParam( )
	{

	}

	public AtomicParamArgExp getParamName( )
	{
		return getValueFromChildren( nameIndex.intValue( ) );
	}

	public AtomicParamArgExp getParamValue( )
	{
		return getValueFromChildren( valueIndex.intValue( ) );
	}

	/**
	 * Shared lookup for both getters. An out-of-range index returns null instead of throwing.
	 */
	protected AtomicParamArgExp getValueFromChildren( int index )
	{
		if( index >= 0 && index < getChildren( ).size( ) )
			return (AtomicParamArgExp) getChildren( ).get( index );
		return null;
	}

	public int getRelationOperator( )
	{
		return relationOp.intValue( );
	}

	public int getLogicOperator( )
	{
		return logicOp.intValue( );
	}

	public int getCusActionParamType( )
	{
		return 1;
	}

	public boolean isEqualCusActParam( CustomActionParam param )
	{
		if( param.getCusActionParamType( ) == getCusActionParamType( ) )
		{
			CusDoFilterActionParam filterParam = (CusDoFilterActionParam) param;
			// Counts matching operator codes. Only when both match, giving a count of 2, are the
			// arguments compared: the name first, then the value.
			int equalCount = 0;
			if( filterParam.getRelationOperator( ) == getRelationOperator( ) )
				equalCount += 1;
			if( filterParam.getLogicOperator( ) == getLogicOperator( ) )
				equalCount += 1;
			if( equalCount == 2 )
				if( getParamName( ).isEquals( filterParam.getParamName( ) ) )
					return getParamValue( ).isEquals( filterParam.getParamValue( ) );
		}
		return false;
	}

	public String toString( )
	{
		// Joins name, relation operator name, value and logic operator name with single spaces. A
		// missing child prints as "null".
		return new StringBuffer( ).append( getParamName( ) )
				.append( " " )
				.append( getRelationOperatorName( ) )
				.append( " " )
				.append( getParamValue( ) )
				.append( " " )
				.append( getLogicOperatorName( ) )
				.toString( );
	}

	public String getInstancePrefix( )
	{
		return "ActParamFilter";
	}

	private String getRelationOperatorName( )
	{
		try
		{
			// Any code that OperatorTypes rejects with ConditionException is shown as the text
			// "Unkown", spelled exactly as in the code.
			return OperatorTypes.getOpTypeName( relationOp.intValue( ) );
		}
		catch( ConditionException e )
		{
			return "Unkown";
		}
	}

	// "END" marks a missing or unknown logic operator
	private String getLogicOperatorName( )
	{
		// The value -1 is handled here, before any lookup is attempted.
		if( logicOp.intValue( ) == -1 )
			return "END";
		try
		{
			String name = OperatorTypes.getOpTypeName( logicOp.intValue( ) );
			// A returned "UNKNOWN OP TYPE" string is treated the same as a thrown exception, so
			// both give "END".
			if( name.equals( "UNKNOWN OP TYPE" ) )
				return"END";
			return name;
		}
		catch( ConditionException e )
		{
			return "END";
		}
	}

	public void setParamName( AtomicParamArgExp arg )
	{

		if( arg == null )
			return;
		// The old name child is removed first, and the new one is appended at the end. The value
		// index is moved down when the removal shifts the value child.
		AtomicParamArgExp param = getParamName( );
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			// With indexes 0 and 1, removing the name moves the value to position 0. The new name
			// is then appended at position 1, so the indexes swap.
			if( valueIndex.intValue( ) > nameIndex.intValue( ) )
				valueIndex.set( valueIndex.intValue( ) - 1 );
		}
		logic.add( this, (JetObject) arg );
		nameIndex.set( getChildren( ).size( ) - 1 );
	}

	public void setParamValue( AtomicParamArgExp arg )
	{

		if( arg == null )
			return;
		// Mirror of setParamName. The name index drops by one only when the name child came after
		// the removed value child, for example after an earlier setParamName call swapped the two.
		AtomicParamArgExp param = getParamValue( );
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		if( param != null )
		{
			logic.remove( (JetObject) param );
			if( nameIndex.intValue( ) > valueIndex.intValue( ) )
				nameIndex.set( nameIndex.intValue( ) - 1 );
		}

		logic.add( this, (JetObject) arg );
		valueIndex.set( getChildren( ).size( ) - 1 );
	}

	/**
	 * Any int is stored unchecked. The code is turned into a name only when toString runs.
	 */
	public void setRelationOperator( int opType )
	{
		relationOp.set( opType );
	}

	public void setLogicOperator( int opType )
	{
		logicOp.set( opType );
	}
	
	/**
	 * Tag names mapped to positions in insertion order, with "TOCAnchor" last at 7. All instances
	 * share this map.
	 */
	private static final HashMap logTag = new HashMap(8);
	  static {
	    int i=0;
	    logTag.put("FilterName", new Integer(i++));
	    logTag.put("LogicOperator", new Integer(i++));
	    logTag.put("RelationOperator", new Integer(i++));
	    logTag.put("DisplayName", new Integer(i++));
	    logTag.put("StyleName", new Integer(i++));
	    logTag.put("FilterValue", new Integer(i++));
	    logTag.put("AnchorDispValue", new Integer(i++));
	    logTag.put("TOCAnchor", new Integer(i++));
	  }
	  public HashMap getIndecialMap(){
	    return logTag;
	  }
}
