package jet.crosstab;

/**
 * The definition of an aggregation of a crosstab: which function of which field, and its place
 * among the aggregations.
 */
public interface CTAggDef {
	/**
	 * The place of this aggregation among the crosstab's aggregations.
	 */
	public int getAggIndex();

	/** The aggregate function (Sum, Count...). */
	public String getAggFunction();

	/** The field aggregated. */
	public String getAggField();
}
