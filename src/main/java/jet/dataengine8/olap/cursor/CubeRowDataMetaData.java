package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;
import jet.dataengine8.olap.core.DimensionInstance;

/**
 * The columns a cursor of a cube reads: the key and detail attributes of a dimension, or the one
 * column of the measure cursor.
 */
public class CubeRowDataMetaData implements RowDataMetaData
{
	private final String[] names;
	private final String[] labels;
	private final int[] types;
	private final int[] precisions;
	private final int[] scales;

	public CubeRowDataMetaData(DimensionInstance dimension)
	{
		names = dimension.getAttributeQualifyNameCopy();
		// Labels are the same array as names, not a copy of it.
		labels = names;
		types = dimension.getAttributeType();
		// A dimension's attributes report precision and scale 0.
		precisions = new int[names.length];
		scales = new int[names.length];
	}

	/**
	 * The one-column form used by the measure cursor.
	 */
	public CubeRowDataMetaData(String name, String label, int type, int precision, int scale)
	{
		names = new String[] { name };
		labels = new String[] { label };
		types = new int[] { type };
		precisions = new int[] { precision };
		scales = new int[] { scale };
	}

	public int getColumnCount() throws DSException
	{
		return names.length;
	}
}
