/*
 * Navigates one edge of a cube cursor as a sorted list of combinations of member positions, one
 * position per dimension or measure cursor on the edge. The constructor builds a cursor for each
 * view and derives an edge radix from each cursor's member count. It then turns every cube leaf
 * node whose coordinates survive each cursor's filter into one packed edge key. next, previous and
 * setPosition step through the sorted keys, unpack the current key into positions and push them to
 * the child cursors. Child cursors call back into hasCellAt to skip members that have no cube
 * cell.
 */
package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.LongHashMap;
import jet.dataengine8.util.LongArrayList;

public class EdgeCursorImpl extends CursorBase implements EdgeCursor
{
	/**
	 * Holds all cursors in view order, the measure cursor included; dimensionCursorArray holds the
	 * same cursors as an array, and nonMeasureCursors only those that are not measures.
	 */
	private List dimensionCursors = new ArrayList( );
	private DimensionCursorImpl[] dimensionCursorArray = null;
	private DimensionCursorImpl[] nonMeasureCursors = null;
	private MeasureCursorImpl measureCursor = null;
	private CubeCursorImpl cubeOwner;
	private CubeCursor pageOwner, ordinateOwner;
	int fetchDirection = 0;
	int fetchSize = 0;
	private int position = -1;

	/**
	 * coordinates is scratch space for unpacking a key; radix packs one-based cursor positions
	 * into a key; keys holds the distinct packed keys in ascending order.
	 */
	private int[] coordinates;
	private long[] radix, keys;
	/**
	 * Holds the distinct dimension indexes of the non-measure cursors, in order of first
	 * appearance.
	 */
	private int[] leafNodes = new int[0];
	private final boolean singleEdge;
	
	public EdgeCursorImpl( CubeCursorImpl owner, EdgeView view )
		throws DSException
	{
		super( view.getQualifyName( ) + "_EdgeCursor", view.getName( ) + "_EdgeCursor" );

		this.cubeOwner = owner;
		List dimViews = view.getDimensionView( );
		List nonMeasureCursorList=new ArrayList();
		int len = dimViews.size( );
		for( int i = 0; i < len; i++ )
		{
			Object obj = null;
			DimensionCursorImpl m = null;

			if ( dimViews.get( i ) instanceof MeasureView )
			{
				MeasureViewImpl mv = (MeasureViewImpl) dimViews.get( i );
				obj = m = new MeasureCursorImpl( this.cubeOwner, this, mv );
				this.measureCursor = (MeasureCursorImpl) m;
			}
			else
			{
				DimensionView mdv = (DimensionView) dimViews.get( i );
				int dimIndex = cubeOwner.getCubeInstance( ).getDimensionInstanceIndex( mdv.getDimension( ) );
				addLeafNode( dimIndex );
				// Each cursor's edge index is its place in dimensionCursors; hasCellAt uses it to
				// know how many leading cursors to check.
				obj = m = new DimensionCursorImpl( this.cubeOwner, this, mdv, dimIndex, this.dimensionCursors.size( ) );
				nonMeasureCursorList.add( m );
			}
			this.dimensionCursors.add( obj );
		}
		dimensionCursorArray = new DimensionCursorImpl[this.dimensionCursors.size( )];
		this.dimensionCursors.toArray( dimensionCursorArray );

		nonMeasureCursors=new DimensionCursorImpl[nonMeasureCursorList.size()];
		nonMeasureCursorList.toArray(nonMeasureCursors);
		
		coordinates = new int[this.dimensionCursors.size( )];
		for( int i = 0; i < coordinates.length; i++ )
		{
			coordinates[i] = this.dimensionCursorArray[i].getCoordinateCount( );
		}
		// The edge radix depends on each cursor's filtered member count, so filters shrink the key
		// space.
		radix = CoordinateCalculator.calculateRadix( coordinates );

		//reinit keys
		NodeHashMap nodemap = cubeOwner.getCubeInstance( ).getAllLeafNodes( );
		// This local radix is the cube's and unpacks leaf node keys; the field radix packs edge
		// keys.
		long[] radix = cubeOwner.getCubeInstance( ).getRadixCopy( );
		LongHashMap keys = new LongHashMap( );
		this.populateKeys( nodemap, radix, keys );
		this.keys = keys.keys( );
		// Several leaf nodes that map to the same positions yield one key in the map; sorting
		// fixes the navigation order.
		Arrays.sort( this.keys );
		if(nonMeasureCursors.length==0)
		{
			singleEdge=true;
		}
		else
		{
			// singleEdge is true when there are no non-measure cursors, or when the first one
			// finds no member with a cell; beforeFirst then undoes the probe.
			this.singleEdge=!nonMeasureCursors[0].next();
			nonMeasureCursors[0].beforeFirst();
		}
	}

	/**
	 * For each leaf node key, unpacks it with the cube radix into member indexes per dimension.
	 * Each index is converted to the matching cursor's one-based position, and the packed edge key
	 * is stored.
	 */
	private void populateKeys( NodeHashMap nodemap, long[] nodeRadix, LongHashMap keys )
	throws DSException
	{
		int[] coordinates = new int[nodeRadix.length + 1];
		int[] coArray = new int[this.dimensionCursorArray.length];
		LongArrayList nodekeyList = nodemap.keys( );
		int len = nodekeyList.size( );
		long nkey;

		// a node key only yields an edge key when every cursor on this edge has a matching coordinate
		nodeLoop : for( int i = 0; i < len; i++ )
		{
			nkey = nodekeyList.get( i );
			CoordinateCalculator.convertFromDecimal( coordinates, nodeRadix, nkey );

			for( int ci = 0, ciLen = coArray.length; ci < ciLen; ci++ )
			{
				// A measure cursor contributes one key per measure. For each measure position, the
				// cursors after it are resolved again and a key is written; the node loop then
				// continues, so the final put below is skipped for this node. Cursors before the
				// measure keep the positions already stored in coArray.
				if ( this.dimensionCursorArray[ci] instanceof MeasureCursorImpl )
				{
					//Measures
					dimensionCursorArray[ci].beforeFirst( );
					while( dimensionCursorArray[ci].next( ) )
					{
						coArray[ci] = (int) dimensionCursorArray[ci].getPosition( );
						for( int ci2 = ci + 1, ci2Len = coArray.length; ci2 < ci2Len; ci2++ )
						{
							int position = this.dimensionCursorArray[ci2].coordinatePosition( coordinates[this.dimensionCursorArray[ci2].getDimensionIndex( )] );
							if ( position == Integer.MIN_VALUE )
							{
								continue nodeLoop;
							}
							coArray[ci2] = position;
						}
						keys.put( CoordinateCalculator.convertToDecimal( radix, coArray ), 0L );
					}
					continue nodeLoop;
				}
				else
				{
					//Normal.
					int position = this.dimensionCursorArray[ci].coordinatePosition( coordinates[this.dimensionCursorArray[ci].getDimensionIndex( )] );
					// A member removed by this cursor's filter drops the whole node.
					if ( position == Integer.MIN_VALUE )
					{
						continue nodeLoop;
					}
					coArray[ci] = position;
				}
			}
			keys.put( CoordinateCalculator.convertToDecimal( radix, coArray ), 0L );
		}
	}

	/**
	 * Appends index unless it is already present, using a linear scan and an array copy.
	 */
	void addLeafNode( int index )
	{
		for( int i = 0, len = leafNodes.length; i < len; i++ )
		{
			if ( leafNodes[i] == index )
			{
				return;
			}
		}
		int[] newLeafs = new int[this.leafNodes.length + 1];
		System.arraycopy( leafNodes, 0, newLeafs, 0, leafNodes.length );
		newLeafs[leafNodes.length] = index;
		leafNodes = newLeafs;
	}

	public void setDimensionCursor( List dcursors ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public List getDimensionCursor( ) throws DSException
	{
		checkIsClose( );
		// Returns a copy, so callers cannot change the edge's cursor list.
		return new ArrayList( this.dimensionCursors );
	}

	DimensionCursorImpl[] getNonMeasureCursors(){
		return this.nonMeasureCursors;
	}
	
	MeasureCursorImpl getMeasureCursor()
	{
		return measureCursor;
	}
	
	public void addDimensionCursor( DimensionCursor dc )
		throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void removeDimensionCursor( DimensionCursor dc ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void setPageOwner( CubeCursor oc ) throws DSException
	{
		checkIsClose( );
		this.pageOwner = oc;
	}

	public CubeCursor getPageOwner( ) throws DSException
	{
		checkIsClose( );
		return this.pageOwner;
	}

	public void setOrdinateOwner( CubeCursor oc ) throws DSException
	{
		checkIsClose( );
		this.ordinateOwner = oc;
	}

	public CubeCursor getOrdinateOwner( ) throws DSException
	{
		checkIsClose( );
		return this.ordinateOwner;

	}

	public void setCurrentSegment( Segment segment ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	public Segment getCurrentSegment( ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	public void setNavigateTotalType( NavigateTotalType type ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public NavigateTotalType getNavigateTotalType( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	/**
	 * At the last key, moves the edge and every child cursor after the last element and returns
	 * false.
	 */
	public boolean next() throws DSException
	{
		checkIsClose( );
		if ( this.position < this.keys.length - 1 )
		{
			position++;
			return applyPosition();
		}
		afterLast( );
		return false;
	}

	public void close( ) throws DSException
	{
		checkIsClose( );
		isClose = true;
		this.dimensionCursors.clear( );
		this.dimensionCursors = null;
		this.dimensionCursorArray = null;
		measureCursor = null;
		this.measureCursor = null;
		this.keys = null;
		this.cubeOwner = null;
		this.pageOwner = null;
		this.ordinateOwner = null;
	}

	public void beforeFirst( ) throws DSException
	{
		checkIsClose( );
		for( int i = 0, len = dimensionCursorArray.length; i < len; i++ )
		{
			this.dimensionCursorArray[i].beforeFirst( );
		}
		this.position = -1;
	}

	public void afterLast( ) throws DSException
	{
		checkIsClose( );
		for( int i = 0, len = dimensionCursorArray.length; i < len; i++ )
		{
			this.dimensionCursorArray[i].afterLast( );
		}
		this.position = this.keys.length;

	}

	public boolean first( ) throws DSException
	{
		checkIsClose( );
		beforeFirst( );
		return next( );
	}

	public int getType( ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	public boolean isAfterLast( ) throws DSException
	{
		checkIsClose( );
		return position == this.keys.length;
	}

	public boolean isBeforeFirst( ) throws DSException
	{
		checkIsClose( );
		return position == -1;
	}

	public boolean isFirst( ) throws DSException
	{
		checkIsClose( );
		return position == 0;
	}

	public boolean isLast( ) throws DSException
	{
		checkIsClose( );
		return position == this.keys.length - 1;
	}

	/**
	 * afterLast followed by previous lands on the last key; with no keys, the cursor ends
	 * before-first and returns false.
	 */
	public boolean last( ) throws DSException
	{
		checkIsClose( );
		afterLast( );
		return previous( );
	}

	public boolean previous( ) throws DSException
	{
		checkIsClose( );
		if ( position > 0 )
		{
			position--;
			return applyPosition( );
		}
		beforeFirst( );
		return false;
	}

	public int getFetchDirection( ) throws DSException
	{
		checkIsClose( );
		return this.fetchDirection;
	}

	public void setFetchDirection( int direction ) throws DSException
	{
		checkIsClose( );
		this.fetchDirection = direction;
	}

	public int getFetchSize( ) throws DSException
	{
		checkIsClose( );
		return this.fetchSize;
	}

	public void setFetchSize( int rows ) throws DSException
	{
		checkIsClose( );
		this.fetchSize = rows;
	}

	public long getExtent( ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	/**
	 * Takes a one-based position into keys; a value out of range throws IndexOutOfBoundsException
	 * before any child cursor moves.
	 */
	public void setPosition( long position ) throws DSException
	{
		checkIsClose( );
		this.position = (int) position - 1;
		checkPosition( );
		applyPosition( );
	}

	public long getPosition( ) throws DSException
	{
		checkIsClose( );
		return position + 1;
	}

	public boolean relative( int rows ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	private void checkPosition( )
	{
		if ( position < 0 || position >= keys.length )
		{
			throw new IndexOutOfBoundsException( );
		}
	}

	boolean isValidPosition( )
	{
		if ( position < 0 || position >= keys.length ) return false;
		return true;
	}

	/**
	 * Unpacks the current key with the edge radix into one-based positions and passes each to the
	 * cursor at the same index through setPosition. Out of range, it snaps position to -1 or
	 * keys.length and returns false.
	 */
	private boolean applyPosition( )
		throws DSException
	{
		if ( isValidPosition( ) )
		{
			long key = keys[position];
			CoordinateCalculator.convertFromDecimal( coordinates, radix, key );
			for( int i = 0, len = dimensionCursorArray.length; i < len; i++ )
			{
				this.dimensionCursorArray[i].setPosition( coordinates[i] );
			}
			return true;
		}
		else
		{
			position = position < 0 ? -1 : keys.length;
		}
		return false;
	}

	/**
	 * Scratch map from dimension index to the current one-based member index, cleared at each
	 * hasCellAt call.
	 */
	private final LongHashMap dimensionInstances = new LongHashMap( );

	/**
	 * Index 0 has no cursor before it, so it always counts as having a cell. Otherwise, cursors 0
	 * to index must each be on a real member and not on a total. Measure cursors stay out of the
	 * map, and the cube is asked for a cell at the collected coordinates. If only measure cursors
	 * fall in that range, the map stays empty and the result is false.
	 */
	boolean hasCellAt( int index )
		throws DSException
	{
		if ( index == 0 ) return true;
		dimensionInstances.clear( );
		for( int i = 0; i <= index; i++ )
		{
			if ( dimensionCursorArray[i].isTotal( ) ) return false;
			if ( !dimensionCursorArray[i].isPositioned( ) ) return false;
			if ( !( //do not use measure dimension to identify cell
			dimensionCursorArray[i] instanceof MeasureCursorImpl ) ) dimensionInstances.put( dimensionCursorArray[i].getDimensionIndex( ),
					dimensionCursorArray[i].getCurrentCoordinate( ) );
		}
		return dimensionInstances.size( ) > 0 ? cubeOwner.getCell( dimensionInstances ) != null : false;
	}
	
	boolean isSingleEdge()
	{
		return singleEdge;
	}

}
