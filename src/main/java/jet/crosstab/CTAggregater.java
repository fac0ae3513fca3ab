package jet.crosstab;

import jet.util.DbRecordable;

/**
 * Computes the aggregations of the cell groups of a crosstab: each record is added to the groups
 * it falls in, and each group is finished once all records are in.
 */
public interface CTAggregater {
	/** Adds the record to the values of group (one per aggregation). */
	public void aggregate(CTGroup group, DbRecordable record);

	/** Completes the values of group once all its records are added. */
	public void finish(CTGroup group);
}
