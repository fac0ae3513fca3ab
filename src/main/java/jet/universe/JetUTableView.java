package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.TableInfo;

/**
 * A table or view of a connection, with its columns as fields.
 */
public class JetUTableView extends JetUResourceContainer
{
	/**
	 * These are the values of tableType, and TABLE is its default.
	 */
	public static final int TABLE = 1;
	public static final int VIEW = 2;

	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString tableName = new JetString(this, "TableName");
	public JetNumber tableType = new JetNumber(this, "TableType", TABLE);
	public JetString remarks = new JetString(this, "Remarks");
	/** table parameter bindings, each "parameter=catalog parameter" */
	public JetVector links = new JetVector(this, "Links");

	/**
	 * The field is transient and is not saved, so only a view built from a TableInfo has it. Any
	 * other view reads its columns from the connection.
	 */
	private transient TableInfo tableInfo = null;

	public JetUTableView()
	{
		super();
	}

	public JetUTableView(String resName, String desc, int type, String owner, String name, String remarks)
	{
		super(resName, desc);
		this.tableType.set(type);
		this.owner.set(owner);
		this.tableName.set(name);
		this.remarks.set(remarks);
	}

	public JetUTableView(String resName, String desc, TableInfo t)
	{
		super(resName, desc);
		tableInfo = t;
		qualifier.set(t.getQualifierName());
		owner.set(t.getOwnerName());
		tableName.set(t.getTableName());
		tableType.set(t.getTableType());
	}

	public void InitAfterCreate()
	{
		InitAfterCreate(null);
	}

	/**
	 * Adds a field for each column of the table. When a separator is given, or when the data
	 * source already has a resource of the column's name, the field is named table, separator,
	 * column.
	 */
	public void InitAfterCreate(Character idEntries)
	{
		Vector cols = null;
		if (tableInfo != null)
			cols = tableInfo.getColumns();
		// When there is no TableInfo, the columns are read from the parent connection. With no
		// connection, or when that read throws, no fields are added and nothing is reported.
		if (cols == null)
		{
			JetUConnection conn = getConnection();
			if (conn == null)
				return;
			try
			{
				cols = conn.getFieldsOfTable(getQualifier(), getOwner(), getTableName());
			}
			catch (Exception e)
			{
				return;
			}
		}
		if (cols == null)
			return;
		JetUDatabase db = getDatabase();
		// With no separator given, the connection's separator joins table and column names.
		char sep = idEntries == null ? JetUConnection.separator.charValue() : idEntries.charValue();
		for (int i = 0; i < cols.size(); i++)
		{
			DbColDesc col = (DbColDesc) cols.elementAt(i);
			String name = col.colName;
			// The table name is prefixed when a separator is given, or when the column's name is
			// already taken by a data source resource or by an earlier field of this view. For
			// example, with '.' given, column "Id" of table "Orders" becomes "Orders.Id".
			if (idEntries != null || (db != null && db.getResourceByName(name) != null) || getFieldByResourceName(name) != null)
				name = getTableName() + sep + col.colName;
			add(new JetUField(name, "", col));
		}
	}

	public JetUConnection getConnection()
	{
		Object p = getParent();
		// This is null when the view is not held by a connection.
		return p instanceof JetUConnection ? (JetUConnection) p : null;
	}

	public String getQualifier()
	{
		return qualifier.get();
	}

	public String getOwner()
	{
		return owner.get();
	}

	public String getTableName()
	{
		return tableName.get();
	}

	public int getTableType()
	{
		return tableType.get();
	}

	/**
	 * A table named in the catalog otherwise than in the database is an alias of it.
	 */
	public boolean isAlias()
	{
		String real = getTableName();
		// Names are compared without case, and a null table name is never an alias.
		return real != null && !real.equalsIgnoreCase(getResourceName());
	}

	public Vector getFields()
	{
		return getChildrenOfType(JetUField.class);
	}

	public JetUField getFieldByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUField ? (JetUField) e : null;
	}

	/**
	 * The field of that column name, compared without case.
	 */
	public JetUField getFieldByFieldName(String colName)
	{
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
		{
			JetUField f = (JetUField) v.elementAt(i);
			if (f.getFldName() != null && f.getFldName().equalsIgnoreCase(colName))
				return f;
		}
		return null;
	}

	public boolean isEmptyLinks()
	{
		Vector v = links.get();
		return v == null || v.size() == 0;
	}

	/**
	 * The catalog parameter bound to a parameter of the table.
	 */
	public JetUParameter getBindParameter(String paramName)
	{
		Vector v = links.get();
		JetUDatabase db = getDatabase();
		if (v == null || db == null)
			return null;
		for (int i = 0; i < v.size(); i++)
		{
			String link = (String) v.elementAt(i);
			// Each link is split at its first '='. Entries without '=', or with nothing before it,
			// are skipped, and the first match wins.
			int eq = link.indexOf('=');
			if (eq > 0 && link.substring(0, eq).equalsIgnoreCase(paramName))
				return db.getParameterByResourceName(link.substring(eq + 1));
		}
		return null;
	}

	public void setBindParameter(String paramName, String catalogParam)
	{
		// Nothing is replaced, so binding a parameter twice adds a second entry, and
		// getBindParameter still returns the first.
		links.add(paramName + "=" + catalogParam);
	}

	public String getInstancePrefix()
	{
		return "TableView";
	}
}
