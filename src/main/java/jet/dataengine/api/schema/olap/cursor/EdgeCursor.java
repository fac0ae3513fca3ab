/*
 * Declares a cursor over the positions of one edge of a cube view. It holds an ordered list of
 * dimension cursors, a position and an extent counted as longs, and fetch size and direction
 * settings. It links back to the cube cursor that owns it, as either an ordinate or a page edge.
 * Navigation methods move the position and report its boundaries, and the current segment and the
 * way totals are navigated can be read and set through it.
 */
package jet.dataengine.api.schema.olap.cursor;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;

public interface EdgeCursor
{
	/**
	 * Dimension cursors are kept in a List and can be added or removed one at a time, or replaced
	 * whole through setDimensionCursor.
	 */
	public void addDimensionCursor(DimensionCursor dc) throws DSException;
	public void afterLast() throws DSException;
	public void beforeFirst() throws DSException;
	public void close() throws DSException;
	public boolean first() throws DSException;
	public Segment getCurrentSegment() throws DSException;
	public List getDimensionCursor() throws DSException;
	public long getExtent() throws DSException;
	public int getFetchDirection() throws DSException;
	public int getFetchSize() throws DSException;
	public NavigateTotalType getNavigateTotalType() throws DSException;
	/**
	 * An edge has separate owner accessors for its ordinate role and its page role, and nothing
	 * shown here ties the two to each other.
	 */
	public CubeCursor getOrdinateOwner() throws DSException;
	public CubeCursor getPageOwner() throws DSException;
	public long getPosition() throws DSException;
	public int getType() throws DSException;
	public boolean isAfterLast() throws DSException;
	public boolean isBeforeFirst() throws DSException;
	public boolean isFirst() throws DSException;
	public boolean isLast() throws DSException;
	public boolean last() throws DSException;
	public boolean next() throws DSException;
	public boolean previous() throws DSException;
	public boolean relative(int rows) throws DSException;
	public void removeDimensionCursor(DimensionCursor dc) throws DSException;
	public void setCurrentSegment(Segment segment) throws DSException;
	public void setDimensionCursor(List dcursors) throws DSException;
	public void setFetchDirection(int direction) throws DSException;
	public void setFetchSize(int rows) throws DSException;
	public void setNavigateTotalType(NavigateTotalType type) throws DSException;
	public void setOrdinateOwner(CubeCursor oc) throws DSException;
	public void setPageOwner(CubeCursor oc) throws DSException;
	public void setPosition(long position) throws DSException;
}
