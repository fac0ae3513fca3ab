package jet.crosstab;

/**
 * The definition of a crosstab: its column (x) and row (y) header levels, its aggregations and
 * how to compute them, and what the total column and the total row show.
 */
public interface CTCrossTabDef {
	/**
	 * One entry per column level; a record's column path has one node more, for the root.
	 */
	public CTHdrDef[] getColDefs();

	public CTHdrDef[] getRowDefs();

	public CTAggDef[] getAggDefs();

	/**
	 * The builder copes with a null aggregater by making groups that hold no values.
	 */
	public CTAggregater getAggregater();

	/** When the aggregations are computed: 0 while the records come in. */
	public int whenAggregate();

	public Object getXTotalDesc();

	public Object getYTotalDesc();
}
