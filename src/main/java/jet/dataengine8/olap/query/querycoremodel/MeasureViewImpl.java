/*
 * Presents a cube's measure members as a dimension view over a dimension named Measure that is
 * built on the fly.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;

public class MeasureViewImpl extends DimensionViewImpl implements MeasureView
{
	private MeasureMember[] members;

	public MeasureViewImpl( MeasureMember[] measureMembers ) throws DSException
	{
		super( new DimensionImpl( "Measure" ) );
		// The array is kept as passed, and the getter returns that same array.
		this.members = measureMembers;
	}
	
	public MeasureMember[] getMeasureMembers( )
	{
		return this.members;
	}
}
