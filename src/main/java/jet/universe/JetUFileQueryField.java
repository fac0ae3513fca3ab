/*
 * Describes one column of a file query's select list so the rest of the catalog can use it like a
 * table column. The constructor copies the column's name, SQL type, precision, scale and
 * nullability into the inherited column properties, and stores its position. The owning
 * JetUFileQuery is found through the parent.
 */
package jet.universe;

import jet.controls.JetNumber;

import toolkit.db.PsqlSelColumn;

/**
 * A column of a file query.
 */
public class JetUFileQueryField extends JetUResourceField implements JetUDBField
{
	public JetNumber colIndex;

	public JetUFileQueryField()
	{
		super();
	}

	public JetUFileQueryField(String name, String desc, PsqlSelColumn col, int index)
	{
		super(name, desc);
		colName.set(col.getName());
		sqlType.set(col.getType());
		precision.set(col.getPrecision());
		scale.set(col.getScale());
		nullable.set(col.getNullable());
		colIndex.set(index);
	}

	void init()
	{
		super.init();
		initColumn();
		// Created after the column properties that initColumn sets up.
		colIndex = new JetNumber(this, "ColumnIndex");
	}

	/** The 1-based position of the column in the statement's select list. */
	public int getColIndex()
	{
		return colIndex.get();
	}

	public JetUFileQuery getFileQuery()
	{
		Object p = getParent();
		return p instanceof JetUFileQuery ? (JetUFileQuery) p : null;
	}

	/**
	 * Gives the resource name of the owning file query, not a database table name; null when the
	 * parent is not a JetUFileQuery.
	 */
	public String getTableName()
	{
		JetUFileQuery q = getFileQuery();
		return q == null ? null : q.getResourceName();
	}

	public String getInstancePrefix()
	{
		return "FileQueryField";
	}
}
