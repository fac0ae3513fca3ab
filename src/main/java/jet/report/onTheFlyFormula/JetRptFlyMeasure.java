/*
 * Describes an aggregate measure defined on the fly over an existing field. It records the
 * aggregate function, the based field name and mapping name, and a display name that is also
 * stored as the name. Values come from the four-argument constructor or from modify, and
 * getAggFunction and getRefMappingName expose the function and the based mapping name to measure
 * consumers. The parent is expected to be a JetRptFlyFormulaMeasureSet, which supplies the RC name
 * prefix for getBLQualifyName and is returned as the BL parent.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class JetRptFlyMeasure extends JetRptObject implements MeasureInfo
{
	/**
	 * The fields are created in their declarations, so even the no-argument constructor has all
	 * five properties registered under the names used as indexMap keys.
	 */
	private JetString function = new JetString( this, "Function" );
	private JetString basedFieldName = new JetString( this, "BasedFieldName" );
	private JetString displayName = new JetString( this, "DisplayName" );
	private JetString name = new JetString( this, "Name" ); // Name 的值取值和 displayName 是一样的；

	private JetString basedMappingName = new JetString( this, "BasedMappingName" );

	public String getInstancePrefix()
	{
		return "FlyMeasure";
	}

	public String getBasedFieldName()
	{
		return basedFieldName.get();
	}

	public String getQualifiedDisplayName()
	{
		return getDisplayName();
	}

	public String getDisplayName()
	{
		return displayName.get();
	}

	public String getName()
	{
		return name.get();
	}

	/**
	 * Builds "RCName.DisplayName" from the parent, e.g. "RC1" and "Avg Sales" give "RC1.Avg
	 * Sales"; a parent of any other type causes a ClassCastException.
	 */
	public String getBLQualifyName()
	{
		JetRptFlyFormulaMeasureSet ms = (JetRptFlyFormulaMeasureSet)this.getParent();
		return ms.getRCName()+"." + getQualifiedDisplayName();
	}

	public JetRptFlyMeasure()
	{
		super();
	}
	
	/**
	 * Indexes 0 to 4 follow the field declaration order: Function, BasedFieldName, DisplayName,
	 * Name, BasedMappingName.
	 */
	private final static HashMap indexMap = new HashMap( 1 );
	static
	{
		int i = 0;
		indexMap.put( "Function", new Integer( i++ ) );
		indexMap.put( "BasedFieldName", new Integer( i++ ) );
		indexMap.put( "DisplayName", new Integer( i++ ) );
		indexMap.put( "Name", new Integer( i++ ) );
		indexMap.put( "BasedMappingName", new Integer( i++ ) );
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	/**
	 * Overwrites all five properties. The display name goes into both DisplayName and Name, so
	 * getChildByName and getChildByDisplayName on the parent keep finding the measure under the
	 * same text.
	 */
	public void modify( String function, String displayName, String basedFieldName, String refMappingName )
	{
		this.function.set( function );
		this.basedFieldName.set( basedFieldName );
		this.displayName.set( displayName );
		this.name.set( displayName );
		this.basedMappingName.set( refMappingName );
	}

	/**
	 * The argument order is function, display name, based field name, mapping name, the same as in
	 * modify; because all four are Strings, swapping two of them still compiles.
	 */
	public JetRptFlyMeasure( String function, String displayName, String basedFieldName, String refMappingName )
	{
		this();
		this.function.set( function );
		this.displayName.set( displayName );
		this.name.set( displayName );
		this.basedFieldName.set( basedFieldName );
		this.basedMappingName.set( refMappingName );
	}

	public String getAggFunction()
	{
		return function.get();
	}

	public int getElementType()
	{
		return 5;
	}

	public BLContainer getBLParent()
	{
		return (JetRptFlyFormulaMeasureSet)getParent();
	}

	/**
	 * Returns the mapping name of the field that the measure is based on, not a mapping name of
	 * its own.
	 */
	public String getRefMappingName()
	{
		return basedMappingName.get();
	}

	public void clear()
	{
	}

	/**
	 * Returns null rather than an empty array, so callers must check for null before iterating.
	 */
	public BLNode[] getBLChildren()
	{
		return null;
	}

	public MeasureInfo copy()
	{
		throw new Error( "Not Implemented" );
	}

	public DetailInformation[] getInformations()
	{
		throw new Error( "Not Implemented" );
	}

	public void setAggFunction( String function )
	{
		throw new Error( "Not Implemented" );
	}

	public String getPrompt()
	{
		throw new Error( "Not Implemented" );
	}

	public void setPrompt( String prompt )
	{
		throw new Error( "Not Implemented" );
	}

	public void setRefMappingName( String basedMappingName )
	{
		throw new Error( "Not Implemented" );
	}

	public JBusinessLogic getBusinessLogic()
	{
		throw new Error( "Not Implemented" );
	}

	public String getComment()
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode getNextNode()
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode getPreviousNode()
	{
		throw new Error( "Not Implemented" );
	}

	public boolean isSimilar( BLNode node )
	{
		throw new Error( "Not Implemented" );
	}

	public void setBLParent( BLContainer container )
	{
		throw new Error( "Not Implemented" );
	}

	public void setDescription( String description )
	{
		throw new Error( "Not Implemented" );
	}

	public void setName( String name ) throws BLDupleNameException, BLIlegalNameException
	{
		throw new Error( "Not Implemented" );
	}

	public void setNextNode( BLNode node )
	{
		throw new Error( "Not Implemented" );
	}

	public void setPreviousNode( BLNode node )
	{
		throw new Error( "Not Implemented" );
	}

	public DetailInformation addInfo( DetailInformation info ) throws BLDupleNameException
	{
		throw new Error( "Not Implemented" );
	}

	public DetailInformation getInfoByName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public DetailInformation removeInfoByName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode getChildByName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public boolean isUsedName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode removeChildByName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode getChildByDisplayName( String displayName )
	{
		throw new Error( "Not Implemented" );
	}

	public boolean isUsedDisplayName( String displayName )
	{
		throw new Error( "Not Implemented" );
	}

}
