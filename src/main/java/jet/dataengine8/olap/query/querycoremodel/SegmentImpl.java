/*
 * Named segment that refers back to the edge view it belongs to. The names are fixed at
 * construction, while the edge view starts null and is only set through setEdgeView.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class SegmentImpl extends NamedObjectSupport implements Segment
{
	private EdgeView edgeView;

	public SegmentImpl(String qualifyName, String name)
	{
		super(qualifyName, name);
	}

	public EdgeView getEdgeView() throws DSException
	{
		return edgeView;
	}

	public void setEdgeView(EdgeView edgeView) throws DSException
	{
		this.edgeView = edgeView;
	}
}
