package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.ReadRecordValue;

/**
 * Puts the measure of a fact row into a leaf node of the cube (the value slot nodeValueIndex).
 * Rows of a relation grouped by the database carry, in place of the measure, its count and its
 * aggregates: the count column follows the measure column, then max, min, sum, average and the
 * squared sum.
 */
public abstract class ALeafNodeAggregator
{
	protected final ReadRecordValue readRecordValue = new ReadRecordValue();
	protected final int nodeValueIndex;
	protected final int measureColumnIndex;
	protected final int baseType;

	/**
	 * Stays -1 when the rows are not pre-aggregated; the column indexes below are then left at 0.
	 */
	protected int preCountColumnIndex = -1;
	protected int preCountColumnDataType;
	protected final int[] preAggregatedColumnIndex = new int[5];
	protected final int[] preAggregatedColumnDataType = new int[5];

	protected ALeafNodeAggregator(JAttribute column, int nodeValueIndex,
		JRelationMetaData columnSet, boolean preAggregated) throws DSException
	{
		this.nodeValueIndex = nodeValueIndex;
		this.measureColumnIndex = columnSet.findColumn(column.getAliasName());
		this.baseType = column.getDataType();
		// The columns are found by position, not by name: for a measure in column 3, the count is
		// column 4 and max, min, sum, average and squared sum are columns 5 to 9.
		if (preAggregated)
		{
			preCountColumnIndex = measureColumnIndex + 1;
			preCountColumnDataType = columnSet.getColumnType(preCountColumnIndex);
			for (int i = 0; i < preAggregatedColumnIndex.length; i++)
			{
				preAggregatedColumnIndex[i] = preCountColumnIndex + 1 + i;
				preAggregatedColumnDataType[i] = columnSet.getColumnType(preAggregatedColumnIndex[i]);
			}
		}
	}

	/**
	 * Adds the measure of the row (a JRelationAccessor at the row) to the node.
	 */
	public abstract void aggregate(ANode node, Object row) throws DSException;

	/**
	 * Sets the node from the count and aggregates of a row grouped by the database.
	 */
	public abstract void update(ANode node, Object row) throws DSException;
}
