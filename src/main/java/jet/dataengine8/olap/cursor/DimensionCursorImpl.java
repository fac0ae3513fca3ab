/*
 * Walks the members of one dimension on an edge of a cube cursor. The constructor takes the
 * dimension instance from the cube and reads the first step manager of the view. It then builds
 * coordinateArray as member indexes in sorted order and narrows it with a member-list filter.
 * Navigation moves position over coordinateArray. next and previous skip members for which the
 * owning edge reports no cell, given the cursors before this one, and each move calls the cube
 * owner's notifyPositionChanged. getValue reads attributes of the current member. The edge cursor
 * drives this cursor through setPosition, coordinatePosition and getCurrentCoordinate.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;
import jet.dataengine8.util.OneDimensionIntArrayList;

import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.RangeValue;
import jet.dataengine8.olap.util.DataValue;

public class DimensionCursorImpl extends RowDataAccessorSupport implements DimensionCursor
{
	protected CubeCursorImpl cubeOwner;
	protected EdgeCursorImpl edgeOwner;

	protected int numOfAttribute;
	/**
	 * Zero-based indexes into memberValues, in display order after sorting and filtering; the
	 * positions seen by callers are one-based indexes into this array.
	 */
	protected int[] coordinateArray = null;
	/**
	 * Position states: -1 is before first, coordinateArray.length is after last, -3 is the total
	 * row, and any other value is a zero-based index into coordinateArray.
	 */
	protected int position = -1;
	/**
	 * One instance is reused by every getValue call, so a returned value is overwritten by the
	 * next read.
	 */
	protected DataValue dataValue = new DataValue( 0, null );
	private int fetchDirection = 0;
	private int fetchSize = 0;
	/**
	 * edgeIndex is this cursor's place among the cursors of its edge; it is passed to hasCellAt so
	 * that only the cursors up to this one are checked.
	 */
	private final int dimensionIndex, edgeIndex;
	private final DimensionInstance dimensionInstance;
	private final String[] attributeQualifyNames;
	private final int[] attributeTypes;
	private final List memberValues;

	/**
	 * Sets the final fields to zero or null and leaves the owners and coordinateArray unset.
	 */
	DimensionCursorImpl( )
	{
		dimensionIndex = 0;
		edgeIndex = 0;
		this.dimensionInstance = null;
		this.numOfAttribute = 0;
		this.attributeQualifyNames = null;
		this.attributeTypes = null;
		this.memberValues = null;
	}

	public DimensionCursorImpl( CubeCursorImpl cubeOwner, EdgeCursorImpl edgeOwner, DimensionView view,
						 int dimensionInstanceIndex, int edgeIndex )
					throws DSException
	{
		this.cubeOwner = cubeOwner;
		this.edgeOwner = edgeOwner;
		dimensionIndex = dimensionInstanceIndex;
		this.edgeIndex = edgeIndex;
		dimensionInstance = cubeOwner.getCubeInstance( ).getDimensionInstances( )[dimensionIndex];
		memberValues = dimensionInstance.getMemberValueReference( );
		rowDataMetaData = new CubeRowDataMetaData( dimensionInstance );
		numOfAttribute = rowDataMetaData.getColumnCount( );
		attributeQualifyNames = dimensionInstance.getAttributeQualifyNameCopy( );
		attributeTypes = dimensionInstance.getAttributeType( );

		// Routes the inherited accessor's reads, by column index or by qualified name, to this
		// cursor's getValue methods.
		accessor = new Accessor( ) {
			public DataValue getDataValue( int i ) throws DSException
			{
				return DimensionCursorImpl.this.getValue( i );
			}

			public DataValue getDataValue( String qulify ) throws DSException
			{
				return DimensionCursorImpl.this.getValue( qulify );
			}
		};
		Collection dimensionStepManager = view.getDimensionStepManager( );
		SortType sort = null;
		MemberListFilter filter = null;

		// Only the first step manager of the view is read; among its steps, a later DimensionSort
		// or MemberListFilter replaces an earlier one.
		if ( dimensionStepManager.size( ) > 0 )
		{
			DimensionStepManager dsm = null;
			Iterator iter = dimensionStepManager.iterator( );
			if ( iter.hasNext( ) ) dsm = (DimensionStepManager) iter.next( );

			List stepList = dsm.getDimensionStep( );
			int len = stepList.size( );
			Object obj;

			for ( int i = 0; i < len; i++ )
			{
				obj = stepList.get( i );
				if ( obj instanceof DimensionSort )
				{
					sort = ( (DimensionSort) obj ).getDirection( );
				}
				else if ( obj instanceof MemberListFilter )
				{
					filter = (MemberListFilter) obj;
				}
			}
		}

		//init coordinate.
		coordinateArray = dimensionInstance.getMemberRefs( sort == null ?
				SortType.NORMAL : sort );

		// Filtering runs after sorting, so it can keep the sorted order or, when no sort was
		// given, follow the order of the filter's members.
		applyFilter( filter, sort );
	}

	/**
	 * Keeps only the coordinates whose first attribute value, unwrapped from a RangeValue, equals
	 * one of the filter's members; with no filter, coordinateArray is unchanged.
	 */
	private void applyFilter( MemberListFilter filter, SortType sort ) throws DSException
	{
		if ( filter == null ) return;

		List memberList = filter.getMemberList( ).getMember( );
		IntList finish = new OneDimensionIntArrayList( );

		// Without a sort, the result follows the filter list: for filter members A, C and
		// coordinates holding C, B, A, the result is the coordinate of A, then that of C. Filter
		// values that match no member are dropped.
		if ( sort == null )
		{
			Object curObj, memberObj;
			int len = memberList.size( );
			memberObj = null;

			for ( int i = 0; i < len; i++ )
			{
				curObj = memberList.get( i );

				int dimLen = coordinateArray.length;
				for ( int s = 0; s < dimLen; s++ )
				{
					memberObj = ( (DimensionMember) memberValues.get( coordinateArray[s] ) ).getValue( 0 );
					if ( memberObj instanceof RangeValue ) memberObj = ( (RangeValue) memberObj ).getValue( );
					if ( isEquals( memberObj, curObj, attributeTypes[0] ) )
					{
						finish.add( coordinateArray[s] );
						break;
					}
				}
			}
		}
		else
		{
			Object memberObj;

			// With a sort, the sorted coordinate order is kept and each coordinate appears at most
			// once.
			int len = coordinateArray.length;
			for ( int s = 0; s < len; s++ )
			{
				memberObj = ( (DimensionMember) memberValues.get( coordinateArray[s] ) ).getValue( 0 );
				if ( memberObj instanceof RangeValue ) memberObj = ( (RangeValue) memberObj ).getValue( );

				int mbsLen = memberList.size( );
				for ( int i = 0; i < mbsLen; i++ )
				{
					if ( isEquals( memberObj, memberList.get( i ), this.attributeTypes[0] ) )
					{
						finish.add( coordinateArray[s] );
						break;
					}
				}
			}
		}

		coordinateArray = finish.getIntArray( );
	}

	/**
	 * Two nulls are equal; a single null is not. For DATE, TIME and TIMESTAMP, the first value is
	 * cast to the matching library type and the two are compared by getTime milliseconds; the
	 * second value may be a java.util.Date or the same library type. All other types use equals.
	 */
	protected static final boolean isEquals( Object o1 , Object o2, int type )
	{
		if ( o1 == null ) return o2 == null;
		if ( o2 == null ) return false;

		if ( type == Types.DATE )
		{
			long time1 = 0;
			time1 = ( (Date) o1 ).getTime( );
			if ( o2 instanceof java.util.Date )
				return time1 == ( (java.util.Date) o2 ).getTime( );
			else
				return time1 == ( (Date) o2 ).getTime( );
		}
		if ( type == Types.TIME )
		{
			long time1 = 0;
			time1 = ( (Time) o1 ).getTime( );
			if ( o2 instanceof java.util.Date )
				return time1 == ( (java.util.Date) o2 ).getTime( );
			else
				return time1 == ( (Time) o2 ).getTime( );
		}
		if ( type == Types.TIMESTAMP )
		{
			long time1 = 0;
			time1 = ( (Timestamp) o1 ).getTime( );
			if ( o2 instanceof java.util.Date )
				return time1 == ( (java.util.Date) o2 ).getTime( );
			else
				return time1 == ( (Timestamp) o2 ).getTime( );
		}
		return o1.equals( o2 );
	}

	int getDimensionIndex( )
	{
		return this.dimensionIndex;
	}

	int getCoordinateCount( )
	{
		return coordinateArray.length;
	}

	int getCurrentCoordinate( )
	{
		// Returns the one-based member index for the current position; hasCellAt passes it to the
		// cube to look up a cell.
		return coordinateArray[position] + 1;
	}

	/**
	 * Maps a one-based member index to this cursor's one-based position. With coordinateArray {4,
	 * 1, 7}, coor 2 becomes 1, is found at index 1, and returns 2. Coor 3 becomes 2, is not found,
	 * and returns Integer.MIN_VALUE, which callers treat as a member this cursor filtered out.
	 */
	int coordinatePosition( int coor )
	{
		coor--;
		int len = coordinateArray.length;

		for ( int i = 0; i < len; i++ )
		{
			if ( coor == coordinateArray[i] ) return i + 1;
		}
		return Integer.MIN_VALUE;
	}

	private void checkPosition( )
	{
		if ( position < 0 || position >= coordinateArray.length )
		{
			throw new IndexOutOfBoundsException( );
		}
	}

	protected void validColumnIndex( int index )
	{
		if ( index < 1 || index > numOfAttribute )
		{
			throw new IndexOutOfBoundsException( );
		}
	}

	/**
	 * pos is one-based and is decremented once, so the same zero-based index selects both the
	 * member value and its type. The cursor must be on a member, because position indexes
	 * coordinateArray directly.
	 */
	public DataValue getValue( int pos ) throws DSException
	{
		checkIsClose( );
		validColumnIndex( pos );

		DimensionMember dm = (DimensionMember)memberValues.get( coordinateArray[position] );
		Object obj = dm.getValue( --pos );
		if ( obj instanceof RangeValue )
		{
			obj = ( (RangeValue) obj ).getValue( );
		}
		dataValue.set( attributeTypes[pos], obj );
		return dataValue;
	}

	/**
	 * Finds the first attribute whose qualified name is equal by linear search and reads it; an
	 * unknown name raises OLAPException 3070.
	 */
	public DataValue getValue( String qualifyName ) throws DSException
	{
		checkIsClose( );
		for ( int i = 1; i <= this.numOfAttribute; i++ )
		{
			if ( attributeQualifyNames[i - 1].equals( qualifyName ) )
			{
				return getValue( i );
			}
		}
		throw new OLAPException( 3070, new String[]{
			qualifyName} );
	}

	boolean isPositioned( )
	{
		if ( position < 0 || position >= coordinateArray.length ) return false;
		return true;
	}

	public long getEdgeStart( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void setEdgeStart( long start ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public long getEdgeEnd( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public void setEdgeEnd( long end ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public EdgeCursor getEdgeCursor( ) throws DSException
	{
		checkIsClose( );
		return this.edgeOwner;
	}

	public void toTotal( ) throws DSException
	{
		checkIsClose( );
		// -3 marks the total row; isPositioned reports it as not positioned, and next and previous
		// reject it.
		this.position = -3;
		this.accessor( );
	}

	public boolean isTotal( ) throws DSException
	{
		checkIsClose( );
		return position == -3;
	}

	public int getMemberCount( ) throws DSException
	{
		checkIsClose( );
		return this.coordinateArray.length;
	}

	/**
	 * Advances until a member has a cell at this edge index, given the cursors before it. If none
	 * remains, it returns false and position stays on the last member examined rather than moving
	 * past the end.
	 */
	public boolean next( ) throws DSException
	{
		checkIsClose( );
		if ( isTotal( ) ) throw new OLAPException( 3071 );
		while ( true )
		{
			if ( position < this.coordinateArray.length - 1 )
			{
				position++;
				if ( edgeOwner.hasCellAt( edgeIndex ) )
				{
					accessor( );
					return true;
				}
			}
			else
			{
				return false;
			}
		}
	}

	public void close( ) throws DSException
	{
		checkIsClose( );
		isClose = true;
		this.cubeOwner = null;
		this.edgeOwner = null;
	}

	public void beforeFirst( ) throws DSException
	{
		checkIsClose( );
		this.position = -1;
		this.accessor( );
	}

	public void afterLast( ) throws DSException
	{
		checkIsClose( );
		this.position = this.coordinateArray.length;
		this.accessor( );
	}

	public boolean first( ) throws DSException
	{
		checkIsClose( );

		this.position = 0;
		this.accessor( );
		return this.isPositioned( );
	}

	public int getType( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public boolean isAfterLast( ) throws DSException
	{
		checkIsClose( );
		return position == this.coordinateArray.length;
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
		return position == this.coordinateArray.length - 1;
	}

	public boolean last( ) throws DSException
	{
		checkIsClose( );
		this.position = this.coordinateArray.length - 1;
		this.accessor( );
		return isPositioned( );
	}

	/**
	 * Moves back to the previous member that has a cell; from the first member or earlier, the
	 * cursor is reset to before-first and returns false.
	 */
	public boolean previous( ) throws DSException
	{
		checkIsClose( );
		if ( isTotal( ) ) throw new OLAPException( 3072 );
		while ( true )
		{
			if ( position > 0 )
			{
				position--;
				if ( edgeOwner.hasCellAt( edgeIndex ) )
				{
					accessor( );
					return true;
				}
			}
			else
			{
				beforeFirst( );
				return false;
			}
		}
	}

	/**
	 * Moves without checking cells and clamps out-of-range results: with 5 members at position 3,
	 * relative(4) gives 7, which is clamped to 5 (after last), so it returns false.
	 */
	public boolean relative( int rows ) throws DSException
	{
		checkIsClose( );
		this.position += rows;
		if ( position < 0 )
		{
			position = -1;
		}
		else if ( position >= coordinateArray.length )
		{
			position = coordinateArray.length;
		}
		this.accessor( );
		return this.isPositioned( );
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
	 * Takes a one-based position; a value outside 1 to the member count throws
	 * IndexOutOfBoundsException before the cube is notified.
	 */
	public void setPosition( long position ) throws DSException
	{
		checkIsClose( );
		this.position = (int) position - 1;
		checkPosition( );
		accessor( );
	}

	public long getPosition( ) throws DSException
	{
		checkIsClose( );
		return position + 1;
	}

	/**
	 * Tells the cube cursor that this cursor's position changed; every positioning method here
	 * calls it after updating position.
	 */
	void accessor( )
	{
		this.cubeOwner.notifyPositionChanged( );
	}
}
