/*
 * Represents one query edge that holds an ordered list of dimension views. It is owned by a
 * CubeViewImpl, either as a page edge or as an ordinate edge. Adding a dimension view first checks
 * it against the owning cube views and then links it back to this edge; removal clears that link.
 * New dimension views are requested by name from the owner, and the page owner takes precedence.
 * Segment, tuple, cursor and positional operations throw UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

public class EdgeViewImpl extends OrdinateBase implements EdgeView {
	public EdgeViewImpl( String parentName, String name )
	{
		// The given name gains the suffix _EdgeView, so a name Sales becomes Sales_EdgeView.
		super( parentName, name + "_EdgeView" );
	}
	
	/**
	 * CubeViewImpl sets both owners when it creates or removes this edge. Null means the edge is
	 * not attached in that role.
	 */
	private CubeViewImpl pageOwner;
	private CubeViewImpl ordinateOwner;
	
	private LinkedList dimensionViews = new LinkedList();
	
	public CubeView getPageOwner() throws DSException
	{
		return pageOwner;
	}

	public void setPageOwner( CubeViewImpl cube ) throws DSException
	{
		pageOwner = cube;
	}

	public CubeView getOrdinateOwner() throws DSException
	{
		return ordinateOwner;
	}

	public void setOrdinateOwner( CubeViewImpl cube ) throws DSException
	{
		this.ordinateOwner = cube;
	}

	public void setDimensionView( List dimensions ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public List getDimensionView() throws DSException
	{
		return this.dimensionViews;
	}

	/**
	 * The check runs before the add, so a rejected view is never listed. The back link then makes
	 * the same view fail a later check on any edge. The argument must be a DimensionViewImpl for
	 * the cast.
	 */
	public void addDimensionView( DimensionView dimension ) throws DSException
	{
		checkDimensionView( dimension );
		this.dimensionViews.add( dimension );
		((DimensionViewImpl)dimension).setEdgeView( this );
	}

	public void removeDimensionView( DimensionView item ) throws DSException
	{
		// Clears the back link even when the item was not on this edge, so the view can be added
		// again.
		this.dimensionViews.remove( item );
		((DimensionViewImpl)item).setEdgeView( null );
	}

	public void addDimensionViewBefore( DimensionView previous, DimensionView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void addDimensionViewAfter( DimensionView previous, DimensionView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void moveDimensionViewBefore( DimensionView previous, DimensionView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void moveDimensionViewAfter( DimensionView previous, DimensionView target )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void setSegment( Collection segments ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Collection getSegment() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void removeSegment( Segment segment) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void setTuple( Collection tuples ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Collection getTuple() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public void removeTuple( Tuple item ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Tuple createTuple() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public EdgeCursor createCursor() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Segment createSegment() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Segment createSegmentBefore( Segment targetBefore )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Segment createSegmentAfter( Segment targetBefore )
			throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public CurrentEdgeMember createCurrentEdgeMember() throws DSException
	{
		throw new UnsupportedOperationException();
	}
	
	// A dimension view may belong to one edge only and must fit the owning cube views.
	void checkDimensionView( DimensionView dimView ) throws DSException
	{
		// Raises error 3078 when the view already sits on an edge, this one included. After that,
		// each owner that is set must accept the dimension name.
		if ( dimView.getEdgeView() != null )
			throw new OLAPException( 3078 );
		if ( pageOwner != null )
			pageOwner.validateDimensionView( dimView );
		if ( ordinateOwner != null )
			ordinateOwner.validateDimensionView( dimView );
	}
	
	public DimensionView createDimensionView( String dimName ) throws DSException
	{
		// Uses the page owner when it is set, and otherwise the ordinate owner. With neither set,
		// this throws NullPointerException. The returned view is not added to this edge.
		return (pageOwner == null ? this.ordinateOwner : this.pageOwner).findDimensionView( dimName );
	}
	
	public MeasureView createMeasreView() throws DSException
	{
		// The cast relies on the owner returning a MeasureViewImpl for the name Measure.
		return (MeasureView)createDimensionView( "Measure" );
	}
}
