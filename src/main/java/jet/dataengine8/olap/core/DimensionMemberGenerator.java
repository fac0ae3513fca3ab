package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import jet.dataengine.api.DSException;

/**
 * Gives the member of a dimension that a row belongs to, read from one column (colIndex, of the
 * java.sql.Types type colType) of the row.
 */
public abstract class DimensionMemberGenerator
{
	protected final int colIndex;
	protected final int colType;
	/**
	 * One reader per generator; DimensionInstance reads the detail columns with a reader of its
	 * own.
	 */
	protected final ReadRecordValue readRecordValue = new ReadRecordValue();

	protected DimensionMemberGenerator(int colIndex, int colType)
	{
		this.colIndex = colIndex;
		this.colType = colType;
	}

	/**
	 * The member value of the current row of the accessor.
	 */
	public abstract Object getDimensionValue(JRelationAccessor ras) throws DSException;

	/**
	 * Whether the last row fell into no member but the "other" one.
	 */
	public abstract boolean wasOther();
}
