/*
 * Declares a scrollable cursor over the members of one dimension, adding to row data access moves
 * to first, last, next, previous, a relative distance and a total position.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

public interface DimensionCursor extends RowDataAccessor
{
	public void afterLast() throws DSException;
	public void beforeFirst() throws DSException;
	public void close() throws DSException;
	public boolean first() throws DSException;
	public boolean isTotal() throws DSException;
	public boolean last() throws DSException;
	public boolean next() throws DSException;
	public boolean previous() throws DSException;
	public boolean relative(int distance) throws DSException;
	public void toTotal() throws DSException;
}
