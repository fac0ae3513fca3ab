/*
 * Keeps the ordered dimension steps of one dimension view and creates them. Only a dimension sort
 * and a member list filter can be created, each at most once. Each new step is told this manager
 * before it is appended.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.dimensionfilters.MemberListFilterImpl;
import jet.dataengine8.olap.query.dimensionsorts.DimensionSortImpl;

public class DimensionStepManagerImpl implements DimensionStepManager {

	/**
	 * Starts with room for one step. getDimensionStep returns this same list.
	 */
	private List dimensionSteps = new ArrayList(1);
	private DimensionView dimensionView;

	public DimensionView getDimensionView( ) throws DSException {
		return dimensionView;
	}

	public void setDimensionView( DimensionView dimensionView )
			throws DSException {
		this.dimensionView = dimensionView;
	}

	public List getSegment( ) throws DSException {
		throw new UnsupportedOperationException();
	}

	public List getDimensionStep( ) throws DSException {
		return dimensionSteps;
	}

	/**
	 * Record whether a step of each kind has been made. Nothing here resets them, so a step taken
	 * out of the list still counts.
	 */
	private boolean sortCreated = false;
	private boolean filterCreated = false;
	
	public DimensionStep createDimensionStep( DimensionStepType type )
			throws DSException {
		// Raises error 3082 once two steps exist or when the requested kind was already made. For
		// example, after a sort a second sort fails but a filter succeeds, and after both any
		// further call fails.
		if ( this.dimensionSteps.size() > 1 
				|| ( type == DimensionStepType.DIMENSIONSORT && sortCreated ) 
				|| ( type == DimensionStepType.MEMBERLISTFILTER && filterCreated ) )
			throw new DSException( 3082 );
		
		if ( type == DimensionStepType.DIMENSIONSORT )
		{
			DimensionSort dimensionSort = new DimensionSortImpl();
			dimensionSort.setDimensionStepManager( this );
			this.dimensionSteps.add( dimensionSort );
			sortCreated = true;
			return dimensionSort;
		}
		else if ( type == DimensionStepType.MEMBERLISTFILTER )
		{
			MemberListFilter filter = new MemberListFilterImpl();
			filter.setDimensionStepManager( this );
			this.dimensionSteps.add( filter );
			filterCreated = true;
			return filter;
		}
		// Any other step type reaches here and throws with the type's name as message.
		throw new UnsupportedOperationException(type.toString());
	}

	public DimensionStep createDimensionStepBefore(
			DimensionStepType type, DimensionStep targetBefore )
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public DimensionStep createDimensionStepAfter( DimensionStepType type,
			DimensionStep targetBefore ) throws DSException {
		throw new UnsupportedOperationException();
	}

}
