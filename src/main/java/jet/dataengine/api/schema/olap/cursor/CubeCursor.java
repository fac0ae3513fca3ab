package jet.dataengine.api.schema.olap.cursor;

import java.util.List;

import jet.dataengine.api.DSException;

public interface CubeCursor extends RowDataAccessor
{
	/**
	 * The cursors (EdgeCursor) of the ordinate edges of the cube view, in order.
	 */
	public List getOrdinateEdge() throws DSException;

	/**
	 * Whether the cube holds no fact rows.
	 */
	public boolean isNoRecord() throws DSException;
}
