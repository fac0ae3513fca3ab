package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a query that selects a column of a table of the catalog.
 */
public class JetUFldQueryField extends JetUQueryField implements JetUDBField
{
	public JetString tableMappingName = new JetString(this, "TableMappingName");
	public JetString tableAlias = new JetString(this, "TableAlias");

	public JetUFldQueryField()
	{
		super();
	}

	public JetUFldQueryField(String name, String desc, PsqlSelColumn col)
	{
		super(name, desc, col);
		tableMappingName.set(col.getTableName());
		tableAlias.set(col.getTableCorrName());
	}

	/**
	 * The catalog table of the column, found in the connection of the query's data source.
	 */
	public JetUTableView getTable()
	{
		JetUDatabase db = getDatabase();
		if (db == null)
			return null;
		JetUConnection conn = db.getConnection();
		if (conn == null)
			return null;
		JetUTableView t = conn.GetTableOrViewByResourceName(tableMappingName.get());
		if (t == null)
			t = conn.GetTableOrViewByRealName(tableMappingName.get());
		return t;
	}

	public String getTableName()
	{
		JetUTableView t = getTable();
		return t == null ? tableMappingName.get() : t.getTableName();
	}

	public String getTableAlias()
	{
		return tableAlias.get();
	}

	public String getCorrName()
	{
		String alias = tableAlias.get();
		return alias == null || alias.length() == 0 ? getTableName() : alias;
	}

	public String getInstancePrefix()
	{
		return "FldQueryField";
	}
}
