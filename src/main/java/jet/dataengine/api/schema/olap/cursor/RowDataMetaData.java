package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

/**
 * Describes the columns a row data accessor reads.
 */
public interface RowDataMetaData
{
	public int getColumnCount() throws DSException;
}
