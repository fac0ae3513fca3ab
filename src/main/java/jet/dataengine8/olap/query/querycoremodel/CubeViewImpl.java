/*
 * Represents a query over one cube instance. It reads the cube's dimension instances and measure
 * members at construction, indexes the dimensions by name, and owns ordered lists of ordinate
 * edges and page edges. Edges are created here and told their owner. Edges in turn ask this view
 * to build and validate dimension views by name, and the name Measure maps to a measure view. A
 * cursor is built from this view together with the cube. Operations other than edge creation and
 * removal, the edge getters and cursor creation throw UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.cursor.CubeCursorImpl;

public class CubeViewImpl extends QueryObjectBase implements CubeView
{
	private LinkedList ordinateEdges = new LinkedList();
	private LinkedList pageEdges = new LinkedList();
	private CubeInstance cube = null;
	private DimensionInstance[] dimensionInstances;
	private MeasureMember[] measureMembers;
	/**
	 * Maps each dimension's name to its instance. It is filled once in the constructor and used
	 * for both lookup and validation.
	 */
	private Map dimensionMap = new HashMap();

	public CubeViewImpl( CubeInstance cube ) throws DSException
	{
		super("", "" );
		this.cube = cube;
		// Both arrays are fetched once. The measures are passed on to any measure view this object
		// builds.
		dimensionInstances = this.cube.getDimensionInstances();
		measureMembers = this.cube.getMeasureMembers( );
		for ( int i = 0, length = dimensionInstances.length; i < length; i++ )
			dimensionMap.put( dimensionInstances[i].getDimension().getName(), dimensionInstances[i] );
	}

	/**
	 * Builds a fresh dimension view on every call, so two calls with one name give distinct
	 * objects. The cube's own dimensions are checked first, so a cube dimension named Measure wins
	 * over the measure view. An unknown name other than Measure raises error 3011 with the name as
	 * argument.
	 */
	DimensionView findDimensionView( String name ) throws DSException
	{
		Object obj = dimensionMap.get( name );
		if ( obj != null )
			return new DimensionViewImpl( ((DimensionInstance)obj).getDimension() );
		else
		{
			if ( name.equals( "Measure" ) )
				return new MeasureViewImpl( this.measureMembers );
			throw new DSException( 3011, 
					new String[]{ name } );
		}
	}
	
	public void setOrdinateEdge( List ordinateEdges ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public List getOrdinateEdge( ) throws DSException
	{
		return this.ordinateEdges;
	}

	/**
	 * Detaches the edge even if it was not in the list. The item must be an EdgeViewImpl, or the
	 * cast throws ClassCastException.
	 */
	public void removeOrdinateEdge( EdgeView item ) throws DSException
	{
		this.ordinateEdges.remove( item );
		((EdgeViewImpl)item).setOrdinateOwner( null );
	}

	public void moveOrdinateEdgeBefore( EdgeView previous, EdgeView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void moveOrdinateEdgeAfter( EdgeView previous, EdgeView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void setPageEdge( List seq ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public List getPageEdge( ) throws DSException
	{
		return this.pageEdges;
	}

	public void removePageEdge( EdgeView item ) throws DSException
	{
		this.pageEdges.remove( item );
		((EdgeViewImpl)item).setPageOwner( null );
	}

	public void setDefaultOrdinatePrecedence( Collection col )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public List getDefaultOrdinatePrecedence( ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedence( Ordinate item )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void removeDefaultOrdinatePrecedence( Ordinate item )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedenceBefore( Ordinate previous,
			Ordinate target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedenceAfter( Ordinate previous,
			Ordinate target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void moveDefaultOrdinatePrecedenceBefore( Ordinate previous,
			Ordinate target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void moveDefaultOrdinatePrecedenceAfter( Ordinate previous,
			Ordinate target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public CubeCursor createCursor( ) throws DSException
	{
		logger.debug( "CubeViewImpl:createCursor()" );
		CubeCursor cursor = new CubeCursorImpl( this, cube );
		logger.debug( "CubeViewImpl:createCursor() end" );
		return cursor;
	}
	
	/**
	 * Appends the new edge at the end and sets this view as its ordinate owner, which lets the
	 * edge validate and create dimension views against this cube. The edge takes this view's own
	 * names.
	 */
	public EdgeView createOrdinateEdge( ) throws DSException
	{
		EdgeViewImpl edgeView = new EdgeViewImpl( theQualifyName, theName );
		this.ordinateEdges.add( edgeView );
		edgeView.setOrdinateOwner( this );
		return edgeView;
	}

	/**
	 * Works like createOrdinateEdge but on the page list. The edge's page owner is set, not its
	 * ordinate owner.
	 */
	public EdgeView createPageEdge( ) throws DSException
	{
		EdgeViewImpl edgeView = new EdgeViewImpl( theQualifyName, theName );
		this.pageEdges.add( edgeView );
		edgeView.setPageOwner( this );
		return edgeView;
	}

	public EdgeView createPageEdgeBefore( EdgeView target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public EdgeView createPageEdgeAfter( EdgeView target ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public CalculationRelationship createCalculationRelationship( )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void pivot( DimensionView fromView, EdgeView from, EdgeView to )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void pivot( DimensionView fromView, EdgeView from, EdgeView to,
			int ordinal ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void rotate( EdgeView one, EdgeView other ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void setLogicView( Object logicView )
	{
		throw new UnsupportedOperationException();
	}

	public Object getLogicView( )
	{
		throw new UnsupportedOperationException();
	}
	
	// Accepts only dimensions of this cube or the measure dimension.
	void validateDimensionView( DimensionView dimView ) throws DSException
	{
		String name = dimView.getDimension( ).getName( );
		// Any other name raises error 3012 with the name as argument. For example, a view of a
		// dimension Time passes only if the cube has a dimension called Time.
		if ( dimensionMap.get( name ) != null || name.equals( "Measure" ) )
			return;
		throw new DSException( 3012, new String[]{ name } );
		
	}
	
	

}
