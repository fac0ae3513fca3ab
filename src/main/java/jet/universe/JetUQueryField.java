/*
 * A query field tied to one selected column of its parent JetUQuery. It copies that column's type
 * details at construction and finds the column again by mapping name when needed.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a query: one of its selected columns.
 */
public class JetUQueryField extends JetUResourceField
{
	/**
	 * Transient, so after serialization it is found again lazily by getPsqlSelColumn.
	 */
	private transient PsqlSelColumn selColumn = null;

	public JetUQueryField()
	{
		super();
	}

	public JetUQueryField(String name, String desc, PsqlSelColumn col)
	{
		super(name, desc);
		selColumn = col;
		colName.set(col.getName());
		sqlType.set(col.getType());
		precision.set(col.getPrecision());
		scale.set(col.getScale());
		nullable.set(col.getNullable());
		array.set(col.getArray());
	}

	void init()
	{
		super.init();
		initColumn();
	}

	public JetUQuery getQuery()
	{
		Object p = getParent();
		return p instanceof JetUQuery ? (JetUQuery) p : null;
	}

	/**
	 * The selected column of the query that this field stands for.
	 */
	public PsqlSelColumn getPsqlSelColumn()
	{
		// Nothing is cached until a match is found, so calls without a match repeat the search; a
		// field without a JetUQuery parent gets null.
		if (selColumn == null && getQuery() != null)
		{
			java.util.Vector cols = getQuery().getPsqlQuery().vSelCols;
			for (int i = 0; cols != null && i < cols.size(); i++)
			{
				PsqlSelColumn c = (PsqlSelColumn) cols.elementAt(i);
				// Matches without case and does not stop at a match, so the last matching column
				// wins.
				if (getResourceName().equalsIgnoreCase(c.getMappingName()))
					selColumn = c;
			}
		}
		return selColumn;
	}

	public String getDefaultMapingName()
	{
		return getResourceName();
	}

	public String getInstancePrefix()
	{
		return "QueryField";
	}
}
