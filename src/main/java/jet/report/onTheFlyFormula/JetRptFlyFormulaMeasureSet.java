/*
 * Groups the fly formulas, fly measures and a compiled formula class that belong to one data
 * source, query and RC name, and serves name lookups over them for the business-logic tree. Every
 * lookup walks getChildren in order, filters by type with instanceof and compares names ignoring
 * case, returning the first hit or null. Qualified display names of both child types are just
 * their display names. The constructors and modify methods also set each name equal to the display
 * name, so the display-name, qualified-name and name lookups match the same text. Only the two
 * typed qualified-name lookups are synchronized.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.JStringToolKit;

public class JetRptFlyFormulaMeasureSet extends JetRptContainer implements BLContainer
{
	private JetString queryName;

	/**
	 * The RC name is the prefix of the BL qualify names that fly formulas and measures build from
	 * this parent.
	 */
	private JetString rcName = new JetString( this, "RCName" );

	private JetString dataSourceName = new JetString( this, "DataSourceName" );

	public String getInstancePrefix()
	{
		return "FlyFormulaMeasureSet";
	}

	/**
	 * Gives DataSourceName, QueryName and RCName the indexes 0, 1 and 2; the map is static and
	 * shared by every instance.
	 */
	private final static HashMap indexMap = new HashMap( 1 );
	static
	{
		int i = 0;
		//don't change the order.
		indexMap.put( "DataSourceName", new Integer( i++ ) );
		indexMap.put( "QueryName", new Integer( i++ ) );
		indexMap.put( "RCName", new Integer( i++ ) );
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	public JetRptFlyFormulaMeasureSet()
	{
		queryName = new JetString( this, "QueryName" );
	}

	public JetRptFlyFormulaMeasureSet( String dataSourceName, String queryName, String rcName )
	{
		this();
		this.rcName.set( rcName );
		this.dataSourceName.set( dataSourceName );
		this.queryName.set( queryName );
	}

	public String getRCName()
	{
		return rcName.get();
	}

	public String getDatasourceName()
	{
		return dataSourceName.get();
	}

	public String getQueryName()
	{
		return queryName.get();
	}

	/**
	 * Returns the first JetRptFlyFormulaClass child, or null when none has been added.
	 */
	public JetRptFlyFormulaClass getFormulaClass()
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyFormulaClass )
			{
				return (JetRptFlyFormulaClass)obj;
			}
		}
		return null;
	}

	/**
	 * A name that differs only in case still matches, e.g. "profit" finds a formula displayed as
	 * "Profit"; when names are duplicated, the earliest child wins.
	 */
	public synchronized JetRptFlyFormula getFlyFormulaByQualifiedDisplayName( String qualifiedDisplayName )
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyFormula )
			{
				if ( ( (JetRptFlyFormula)obj ).getQualifiedDisplayName().equalsIgnoreCase( qualifiedDisplayName ) )
				{
					return (JetRptFlyFormula)obj;
				}
			}
		}
		return null;
	}

	public synchronized JetRptFlyMeasure getDynamicMeasureByQualifiedDisplayName( String qualifiedDisplayName )
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyMeasure )
			{
				if ( ( (JetRptFlyMeasure)obj ).getQualifiedDisplayName().equalsIgnoreCase( qualifiedDisplayName ) )
				{
					return (JetRptFlyMeasure)obj;
				}
			}
		}
		return null;
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * Builds a fresh Vector from getBLChildren, so changing the result does not touch the
	 * children, and the order follows child order.
	 */
	public Vector getOnTheFlyFormulaList()
	{
		Vector list = new Vector();
		BLNode[] children = getBLChildren();
		for ( int i = 0; i < children.length; i++ )
		{
			BLNode child = children[i];
			if ( !( child instanceof JetRptFlyFormula ) )
			{
				continue;
			}
			list.add( child );
		}
		return list;
	}

	public Vector getDynamicMeasureList()
	{
		Vector list = new Vector();
		BLNode[] children = getBLChildren();
		for ( int i = 0; i < children.length; i++ )
		{
			BLNode child = children[i];
			if ( !( child instanceof JetRptFlyMeasure ) )
			{
				continue;
			}
			list.add( child );
		}
		return list;
	}

	/**
	 * Collects BLNode children in a first pass, then copies them into an array of exactly that
	 * size; when no child matches, the result is an empty array rather than null.
	 */
	public BLNode[] getBLChildren()
	{
		Vector children = getChildren();
		Vector list = new Vector();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object r = children.get( i );
			if ( r instanceof BLNode )
				list.add( r );
		}
		int len = list.size();
		BLNode[] blchildren = new BLNode[len];
		for ( int i = 0; i < len; i++ )
		{
			blchildren[i] = (BLNode)list.get( i );
		}
		return blchildren;
	}

	/**
	 * Formulas and measures are checked in one pass, so when a formula and a measure share a
	 * display name, the one earlier in the child list is returned.
	 */
	public BLNode getBLNodeByQualifiedDisplayName( String qualifiedDisplayName )
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyFormula )
			{
				JetRptFlyFormula of = (JetRptFlyFormula)obj;
				if ( !of.getQualifiedDisplayName().equalsIgnoreCase( qualifiedDisplayName ) )
					continue;
				return of;
			}
			else if ( obj instanceof JetRptFlyMeasure )
			{
				JetRptFlyMeasure m = (JetRptFlyMeasure)obj;
				if ( !m.getQualifiedDisplayName().equalsIgnoreCase( qualifiedDisplayName ) )
					continue;
				return m;
			}
		}
		return null;
	}

	/* @BLQualifyName : rcname.displayname */
	public BLNode getBLNodeByBLQualifyName( String qualifiedDisplayName )
	{
		// Splits on the dot and looks up the second part by name, ignoring the RC part:
		// "RC1.Profit" yields "Profit", which getChildByName then matches ignoring case.
		String str[] = JStringToolKit.splitString( qualifiedDisplayName, "." );
		return getChildByName( str[1] );
	}

	public BLNode getChildByDisplayName( String displayName )
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyFormula )
			{
				JetRptFlyFormula of = (JetRptFlyFormula)obj;
				if ( !of.getDisplayName().equalsIgnoreCase( displayName ) )
					continue;
				return of;
			}
			else if ( obj instanceof JetRptFlyMeasure )
			{
				JetRptFlyMeasure m = (JetRptFlyMeasure)obj;
				if ( !m.getDisplayName().equalsIgnoreCase( displayName ) )
					continue;
				return m;
			}
		}
		return null;
	}

	/**
	 * Compares getName rather than the display name; both hold the same text once a constructor or
	 * modify has run.
	 */
	public BLNode getChildByName( String name )
	{
		Vector children = getChildren();
		for ( int i = 0; i < children.size(); i++ )
		{
			Object obj = children.get( i );
			if ( obj instanceof JetRptFlyFormula )
			{
				JetRptFlyFormula of = (JetRptFlyFormula)obj;
				if ( !of.getName().equalsIgnoreCase( name ) )
					continue;
				return of;
			}
			else if ( obj instanceof JetRptFlyMeasure )
			{
				JetRptFlyMeasure m = (JetRptFlyMeasure)obj;
				if ( !m.getName().equalsIgnoreCase( name ) )
					continue;
				return m;
			}
		}
		return null;
	}

	public boolean isUsedName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public BLNode removeChildByName( String name )
	{
		throw new Error( "Not Implemented" );
	}

	public void clear()
	{
	}

	/**
	 * Returns null, which makes this set the top of the BL parent chain that its children's
	 * getBLParent leads to.
	 */
	public BLContainer getBLParent()
	{
		return null;
	}

	public String getBLQualifyName()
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

	public int getElementType()
	{
		throw new Error( "Not Implemented" );
	}

	public String getName()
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

	public void setBLParent( BLContainer parent )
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

	public void setNextNode( BLNode nextNode )
	{
		throw new Error( "Not Implemented" );
	}

	public void setPreviousNode( BLNode previousNode )
	{
		throw new Error( "Not Implemented" );
	}

	public boolean isUsedDisplayName( String displayName )
	{
		throw new Error( "Not Implemented" );
	}
}
