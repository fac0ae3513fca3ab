package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class holds the QBE criteria against one column.<br>
 *
 */
public class QBEInfo
{
	/**
	 * Creates a <code>QBEInfo</code> instance.
	 */
	QBEInfo(ColumnInfo columnInfo)
	{
		// Criteria start empty; addCriterion fills them, so a new instance holds only the column.
		this.columnInfo = columnInfo;
		this.criteria = new Hashtable();
	}

	/**
	 * Gets the target column of this QBE criterion.
	 *
	 * @return the target column of this QBE criterion.
	 */
	public ColumnInfo getColumnInfo()
	{
		return columnInfo;
	}

	/**
	 * Gets all criteria against a column.
	 *
	 * @return all criteria against a column.
	 */
	public Hashtable getCriteria()
	{
		// Returns the live table, not a copy, so changes made by the caller show up in this
		// instance.
		return criteria;
	}

// package methods -------------------------------------------------------------------------------

	/**
	 * Adds new QBE criterion which will be related to this column.
	 */
	void addCriterion(int type, String pattern)
	{
		// Keyed by type, so a second pattern for the same type replaces the first rather than
		// adding to it.
		criteria.put(new Integer(type), pattern);
	}

// equals and toString methods -------------------------------------------------------------------

	public boolean equals(Object object)
	{
		if (object == this)
		{
			return true;
		}
		else if (object instanceof QBEInfo)
		{
			QBEInfo qbeInfo = (QBEInfo)object;

			// Assumes columnInfo is not null; a QBEInfo built for a column name that was never
			// added would fail here.
			if ( ! columnInfo.equals(qbeInfo.columnInfo))
			{
				return false;
			}

			Hashtable ht2 = qbeInfo.criteria;

			if (criteria.size() != ht2.size())
			{
				return false;
			}

			Enumeration keys = criteria.keys();

			// every criterion is compared; no criteria on both sides counts as equal
			while (keys.hasMoreElements())
			{
				Integer key = (Integer)keys.nextElement();

				// Patterns are compared without regard to case. A key missing from the other table
				// gives null, and equalsIgnoreCase then returns false.
				if (!((String)criteria.get(key)).equalsIgnoreCase(
						(String)ht2.get(key)))
				{
					return false;
				}
			}

			return true;
		}

		return false;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString())
			.append("[ ")
			.append(columnInfo.getMappingName())
			.append(" | ")
			.append(criteria)
			.append(" ]");
		return sb.toString();
	}

// private class data ---------------------------------------------------------------------------

	/**
	 * The target column to which this QBE applies.
	 */
	private ColumnInfo columnInfo;

	/**
	 * All criteria against a column.<p>
	 * Key: QBE criterion type (Integer).
	 * Value: the pattern to be matched.
	 */
	private Hashtable criteria;

}
