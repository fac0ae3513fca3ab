package toolkit.db;

/**
 * A query of the catalog whose rows are added to those of a query by UNION or UNION ALL.
 */
public class PsqlUnion
{
	protected String unionQuery;
	/**
	 * True for UNION ALL, which keeps duplicate rows; false for UNION, which drops them.
	 */
	protected boolean unionAll;

	public PsqlUnion(String unionQuery, boolean unionAll)
	{
		this.unionQuery = unionQuery;
		this.unionAll = unionAll;
	}

	/**
	 * @return the name of the query
	 */
	public String getUnionQuery()
	{
		return unionQuery;
	}

	public boolean isUnionAll()
	{
		return unionAll;
	}

	public PsqlUnion getCopy()
	{
		// The copy shares the query text, which as a String cannot change.
		return new PsqlUnion(unionQuery, unionAll);
	}
}
