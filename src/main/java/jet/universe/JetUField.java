package jet.universe;

import jet.connect.DbColDesc;

/**
 * A column of a table or view of the catalog. Its resource name is the mapping name by which
 * queries, formulas and reports refer to it.
 */
public class JetUField extends JetUResourceField implements JetUDBField
{
	/**
	 * Used when the field is read back from storage; the column and defaults come from the stored
	 * properties.
	 */
	public JetUField()
	{
		super();
	}

	/**
	 * col must not be null: its SQL type picks the default alignments and format.
	 */
	public JetUField(String name, String desc, DbColDesc col)
	{
		super(name, desc);
		setColumn(col);
		setHAlignmentDefault(col.sqlType);
		setVAlignmentDefault(col.sqlType);
		setFormatDefault(col.sqlType);
	}

	void init()
	{
		super.init();
		initColumn();
	}

	public JetUTableView getTable()
	{
		Object p = getParent();
		return p instanceof JetUTableView ? (JetUTableView) p : null;
	}

	public String getTableName()
	{
		JetUTableView t = getTable();
		return t == null ? null : t.getTableName();
	}

	/**
	 * The name of the connection that holds the field's table.
	 */
	public String getConnectionName()
	{
		JetUTableView t = getTable();
		// Null when there is no table or no connection.
		JetUConnection c = t == null ? null : t.getConnection();
		return c == null ? null : c.getResourceName();
	}

	public String getInstancePrefix()
	{
		return "Field";
	}
}
