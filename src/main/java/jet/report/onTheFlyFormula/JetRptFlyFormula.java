/*
 * Represents a formula that a user defines on the fly for a report. It is stored as a report
 * container with expression, display name and name properties, plus a generated mapping name. The
 * constructor that takes a Scope builds a JetRptUFormula from the mapping name, the script and the
 * scope's data source name, and adds it under this object through the basic component logic;
 * getJetUFormula reads it back as child 0. modify swaps that formula for a new one under the same
 * mapping name. The parent is expected to be a JetRptFlyFormulaMeasureSet, whose RC name prefixes
 * getBLQualifyName.
 */
package jet.report.onTheFlyFormula;

import java.util.UUID;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class JetRptFlyFormula extends JetRptContainer implements BLNode, DataElementInfo
{
	private JetString formulaExpression;
	private JetString mappingName;
	private JetString displayName;
	private JetString name;

	public static final String MAPPING_NAME_PREFIX = "FY_";

	public String getInstancePrefix()
	{
		return "FlyFormula";
	}

	/**
	 * Equality is by identity, so two fly formulas with the same name and expression still count
	 * as different objects in any lookup that uses equals.
	 */
	public final boolean equals( Object obj )
	{
		return this == obj; /* let every flyformula object is not equal */
	}

	public String getDisplayName()
	{
		return displayName.get();
	}

	public String getQualifiedDisplayName()
	{
		return getDisplayName();
	}

	public String getName()
	{
		return name.get();
	}

	/**
	 * Joins the parent's RC name and the display name with a dot, e.g. RC name "RC1" and display
	 * name "Profit" give "RC1.Profit"; the cast throws ClassCastException if the parent is of any
	 * other type.
	 */
	public String getBLQualifyName()
	{
		JetRptFlyFormulaMeasureSet ms = (JetRptFlyFormulaMeasureSet)getParent();
		return ms.getRCName()+"." + getQualifiedDisplayName();
	}

	public String getMappingName()
	{
		return mappingName.get();
	}

	public String getFormulaExpression()
	{
		return formulaExpression.get();
	}

	public JetRptFlyFormula()
	{
		super();
		// Each JetString is registered with this object under a property name that is also a key
		// in indexMap.
		formulaExpression = new JetString( this, "FormulaExpression" );
		mappingName = new JetString( this, "MappingName" );
		displayName = new JetString( this, "DisplayName" );
		name = new JetString( this, "Name" ); // Name 的值取值和 displayname 是一样的
	}
	
	/**
	 * A plain field rather than a JetString property, so it has no indexMap entry; an object built
	 * with the no-argument constructor keeps this initial value, and modify passes whatever the
	 * field holds to the new formula.
	 */
	private String dataSourceName = "";

	public JetRptFlyFormula( Scope scope, String displayName, String formulaExpression, String formulaScript )
	{
		this();
		this.dataSourceName = scope.getDataSourceName();
		this.formulaExpression.set( formulaExpression );
		this.displayName.set( displayName );
		this.name.set( displayName );
		// The mapping name is "FY_" plus a random UUID with its four hyphens turned into
		// underscores, so it holds only hex digits and underscores and is 39 characters long;
		// modify never changes it.
		mappingName.set( MAPPING_NAME_PREFIX + UUID.randomUUID().toString().replace('-', '_') );
		JetRptUFormula ufml = new JetRptUFormula( mappingName.get(), formulaScript, "", dataSourceName );
		ObjectLogicFactory.getBasicComponentLogic().add( this, ufml );
	}

	void modify( String displayName, String formulaExpression, String formulaScript )
	{
		// The old formula is removed before the new one is added so the object keeps a single
		// formula child, rebuilt under the same mapping name while only the display name and
		// expression change.
		ObjectLogicFactory.getBasicComponentLogic().remove( getJetUFormula() );
		JetRptUFormula ufml = new JetRptUFormula( mappingName.get(), formulaScript, "", dataSourceName );
		ObjectLogicFactory.getBasicComponentLogic().add( this, ufml );

		this.formulaExpression.set( formulaExpression );
		this.displayName.set( displayName );
		this.name.set( displayName );
	}

	/**
	 * Maps each property name to an index from 0 to 3 in declaration order; the map is static, so
	 * every instance returns the same object from getIndecialMap.
	 */
	private final static HashMap indexMap = new HashMap( 1 );
	static
	{
		int i = 0;
		indexMap.put( "FormulaExpression", new Integer( i++ ) );
		indexMap.put( "MappingName", new Integer( i++ ) );
		indexMap.put( "DisplayName", new Integer( i++ ) );
		indexMap.put( "Name", new Integer( i++ ) );
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	/**
	 * Relies on the JetUFormula added by the constructor or by modify being the first child; with
	 * no children, Vector.get(0) throws ArrayIndexOutOfBoundsException.
	 */
	public JetUFormula getJetUFormula()
	{
		return (JetUFormula)getChildren().get( 0 );
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	public void clear()
	{
	}

	public BLContainer getBLParent()
	{
		return (JetRptFlyFormulaMeasureSet)getParent();
	}

	public JBusinessLogic getBusinessLogic()
	{
		throw new Error( "Not Implemented" );
	}

	public String getComment()
	{
		throw new Error( "Not Implemented" );
	}

	public int getElementType()
	{
		return 7;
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

	public String getPrompt()
	{
		throw new Error( "Not Implemented" );
	}

	/**
	 * For a fly formula, the referenced mapping name is its own mapping name.
	 */
	public String getRefMappingName()
	{
		return getMappingName();
	}

	public void setPrompt( String prompt )
	{
		throw new Error( "Not Implemented" );
	}

	public void setRefMappingName( String mappingName )
	{
		throw new Error( "Not Implemented" );
	}



}
