package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.PsqlSelColumn;

/**
 * A query of a connection whose SQL statement was read from a file. The statement and its columns
 * are kept as a JetFileQuery child; its fields are the columns.
 */
public class JetUFileQuery extends JetUQueriable
{
	private transient FileQuery fileQuery = null;

	public JetUFileQuery()
	{
		super();
	}

	public JetUFileQuery(String name, String desc, FileQuery query)
	{
		super(name, desc);
		fileQuery = query;
	}

	public JetUConnection getConnection()
	{
		Object p = getParent();
		return p instanceof JetUConnection ? (JetUConnection) p : null;
	}

	public JetUDatabase getDatabase()
	{
		JetUConnection c = getConnection();
		return c == null ? super.getDatabase() : c.getDatabase();
	}

	private JetFileQuery getStoredQuery()
	{
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetFileQuery)
				return (JetFileQuery) children.elementAt(i);
		return null;
	}

	/**
	 * The statement and columns, read from the stored JetFileQuery on first use.
	 */
	public FileQuery getFileQuery()
	{
		// With no stored child, fileQuery stays null and every call tries again.
		if (fileQuery == null)
			initReferences();
		return fileQuery;
	}

	/**
	 * Reads the file query back from its stored form, once the catalog is loaded.
	 */
	public void initReferences()
	{
		JetFileQuery stored = getStoredQuery();
		if (stored == null)
			return;
		FileQuery q = new FileQuery();
		q.getFromJetObject(stored);
		fileQuery = q;
	}

	/**
	 * Stores the file query as a JetFileQuery child and makes a field for each of its columns.
	 */
	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		initAfterAdd();
	}

	/**
	 * Does nothing without a file query. Keep the query in q: removing the old child sets
	 * fileQuery to null.
	 */
	public void initAfterAdd()
	{
		if (fileQuery == null)
			return;
		FileQuery q = fileQuery;
		JetFileQuery old = getStoredQuery();
		if (old != null)
			remove(old);
		fileQuery = q;
		add(new JetFileQuery(fileQuery));
		Vector cols = fileQuery.getColumns();
		for (int i = 0; cols != null && i < cols.size(); i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) cols.elementAt(i);
			// A column's mapping name, or its column name when the mapping name is null or empty.
			String name = col.getMappingName() == null || col.getMappingName().length() == 0 ? col.getName() : col.getMappingName();
			// A name that already has a field is skipped, so adding again makes no duplicates.
			// Indexes are 1-based: the third column gets 3.
			if (getFieldByResourceName(name) == null)
				add(new JetUFileQueryField(name, "", col, i + 1));
		}
	}

	public String getSQLString()
	{
		FileQuery q = getFileQuery();
		return q == null ? null : q.getStatement();
	}

	public JetObject remove(JetObject obj)
	{
		if (obj instanceof JetFileQuery)
			fileQuery = null;
		return super.remove(obj);
	}

	public String getInstancePrefix()
	{
		return "FileQuery";
	}
}
