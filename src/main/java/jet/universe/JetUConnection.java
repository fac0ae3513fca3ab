/*
 * Models one database connection in a universe tree as an abstract container. Its children are
 * table views, procedures, file queries and metadata nodes, and subclasses supply the session,
 * metadata fetching and type information. Its parent must be a JetUDatabase whose own parent is a
 * JetUUniverse. The table-view add and remove paths reach both of these to check names and to
 * notify the universe's editor when one is attached. Lookups walk the child list in order and
 * compare resource names ignoring case, and table views are filtered by a type bitmask in which 1
 * selects tables, 2 views and 15 any of the low four type bits.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.psql.FileQuery;

import toolkit.db.DateTimeFormat;
import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

public abstract class JetUConnection extends JetUResourceContainer implements
		DateTimeFormat
{

	/**
	 * Read and written as a plain int through getQualifiedNamePattern and setQualifiedNamePattern.
	 */
	public JetEnumeration qualifiedNamePattern = new JetEnumeration(this, "QualifiedNamePattern", 82);
	public JetBoolean preJoin = new JetBoolean(this, "Pre-join", false);

	public JetString dateFormat = new JetString(this, "DateFormat");
	public JetString timeFormat = new JetString(this, "TimeFormat");
	public JetString timestampFormat = new JetString(this, "TimestampFormat");

	/**
	 * Set to false again by initDefaults in both constructors and read through isSecurityCheck.
	 */
	public JetBoolean security = new JetBoolean(this, "SecurityCheck", false);
	public final static int PATTERN_1PART_NAME = 0;
	public final static int PATTERN_2PART_NAME = 1;
	public final static int PATTERN_3PART_NAME = 2;

	public final static int ENCODINGAUTO = 0;
	public final static int ENCODINGYES = 1;
	public final static int ENCODINGNO = 2;

	/**
	 * Read and written as a plain int through getEncodingPattern and setEncodingPattern; the
	 * ENCODING constants above are numbered 0 to 2.
	 */
	public JetEnumeration encodingPattern = new JetEnumeration(this, "EncodingPattern", 34);

	static Character separator = new Character('_');

	protected static JRLogger logger = JRLogger.getLogger(JetUConnection.class.getName());

	public JetUConnection()
	{
		initDefaults();
	}

	public JetUConnection(String fullPath, String desc)
	{
		super(fullPath, desc);
		initDefaults();
	}

	private void initDefaults()
	{
		security.set(false);
	}

	// 初始化由SQL文档实现的Collection中的对象
	// 为了保证其他对象的引用已经存在
	void initFileQueries()
	{
		// Walks the children in order and calls initReferences on each JetUFileQuery only; every
		// other child is left as it is.
		Vector vChildren = getChildren();
		JetObject obj;
		int n = vChildren.size();
		for (int i = 0; i < n; i++)
		{
			obj = (JetObject) vChildren.elementAt(i);
			if (obj instanceof JetUFileQuery)
				((JetUFileQuery) obj).initReferences();
		}
	}

	public JetUDatabase getDatabase()
	{
		// Casts the parent, so a connection whose parent is not a JetUDatabase throws
		// ClassCastException here and in every method that reaches the database or universe
		// through it.
		return (JetUDatabase) getParent();
	}

	public abstract JetUConnection createNew();

	public JetObject add(JetObject obj, int index)
	{
		// The check runs only when assertions are enabled; without them any child type is handed
		// to the superclass, and the same object is returned.
		assert obj instanceof JetUTableView || obj instanceof JetUProcedure || obj instanceof JetUFileQuery || obj instanceof JetUSupportInfo
				|| obj instanceof JetUFolderTree || obj instanceof JetUTransformRelationSchema || obj instanceof MetadataContainerImpl : "Invalid child of JetUConnection!" + obj.getClass().getName()
				+ " Can not be child of " + getClass().getName();
		super.add(obj, index);
		return obj;
	}

	public JetUTableView addTableView(String newTableName, int newStatus,
			                                final String newOwner, final String newName,
			                                              final String tableRemarks)
	{
		// Returns null instead of the new view when its resource name is already taken, so callers
		// must check the result.
		JetUTableView tv = new JetUTableView(newTableName, "", newStatus, newOwner, newName, tableRemarks);
		if (addTableView(tv)) return tv;
		return null;
	}

	public JetUTableView addTableView(String catologName, TableInfo t)
	{
		return addTableView(catologName, t, null);
	}

	public JetUTableView addTableView(String catologName, TableInfo t, Character idEntries)
	{
		// The catalog name becomes the view's first constructor argument and its metadata comes
		// from t; idEntries is passed on to InitAfterCreate, and null is returned on a name clash.
		JetUTableView tv = new JetUTableView(catologName, "", t);
		if (addTableView(tv, idEntries)) return tv;
		return null;
	}

	public boolean addTableView(JetUTableView table)
	{
		return addTableView(table, null);
	}

	public boolean addTableView(JetUTableView table, Character idEntries)
	{
		// The clash test covers this connection's tables, views, file queries and procedures,
		// ignoring case, but not the database's query registry that isQueryNameExist also
		// consults.
		if (isNameExist(table.getResourceName()))
		{
			return false;
		}
		else
		{
			// The view is attached before InitAfterCreate runs, so initialisation sees it as a
			// child of this connection; the editor is told last, with the database's resource
			// name.
			add(table);
			table.InitAfterCreate(idEntries);
			JetUUniverse universe = (JetUUniverse) getDatabase().getParent();
			if (universe.editor != null)
			{
				universe.editor.addTableView(table, getDatabase().getResourceName());
			}
			return true;
		}
	}

	public boolean removeTableView(String viewname)
	{
		JetUTableView tableview = GetTableByResourceName(viewname);
		if (tableview != null) return removeTableView(tableview);
		return false;
	}

	public boolean removeTableView(JetUTableView tableview)
	{
		// The editor is told before the child is removed and receives the view's tableName value
		// rather than its resource name; the method always returns true.
		JetUUniverse universe = (JetUUniverse) getDatabase().getParent();
		if (universe.editor != null)
			universe.editor.removeTableView(tableview.tableName.get(), getDatabase().getResourceName());
		remove(tableview);
		return true;
	}

	public Vector getTables()
	{
		// Type 1 selects tables; the bitmask test is in getTableViews(int).
		return getTableViews(1);
	}

	public JetUTableView GetTableByResourceName(String ResourceName)
	{
		return getTableViewsByResourceName(ResourceName, 1);
	}

	public Vector getViews()
	{
		// Type 2 selects views.
		return getTableViews(2);
	}

	public JetUTableView GetViewByResourceName(String ResourceName)
	{
		return getTableViewsByResourceName(ResourceName, 2);
	}

	public JetUTableView GetTableOrViewByResourceName(String ResourceName)
	{
		// Mask 15 accepts any view whose table type has one of the low four bits set.
		return getTableViewsByResourceName(ResourceName, 15);
	}

	public JetUTableView GetTableOrViewByRealName(String name)
	{
		// Matches on table name alone, ignoring case, with qualifier and owner left open; the
		// first match in child order wins.
		return getTableViewBy3PartName(null, null, name, 15);
	}

	public Vector getTableViews()
	{
		return getTableViews(15);
	}

	public Vector getTableViews(int type)
	{
		Vector v = new Vector();
		Vector children = getChildren();
		JetObject child = null;
		int n = children.size();
		for (int i = 0; i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUTableView)
			{
				// Bitwise test: with type 15, a view of table type 2 passes because 15 & 2 = 2,
				// while with type 1 it fails because 1 & 2 = 0.
				if ((type & ((JetUTableView) child).getTableType()) != 0) v.addElement(child);
			}
		}

		return v;
	}

	public JetUTableView getTableViewsByResourceName(String ResourceName, int type)
	{
		Vector children = getChildren();
		int n = children.size();
		JetObject child;
		JetUTableView tbv;
		for (int i = 0; i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUTableView)
			{
				tbv = (JetUTableView) child;
				if ((type & tbv.getTableType()) != 0)
				{
					// Returns the first match in child order; a null ResourceName matches nothing
					// because equalsIgnoreCase returns false for null.
					if (tbv.getResourceName().equalsIgnoreCase(ResourceName)) return tbv;
				}
			}
		}
		return null;
	}

	/*
	 * qualifier and owner may be null
	 */
	public JetUTableView getTableViewBy3PartName(String qualifier, String owner, String tablename, int type)
	{
		Vector tables = getTableViewsBy3PartName(qualifier, owner, tablename, type);
		// When several views share the table name across qualifiers or owners, the first in child
		// order is returned.
		if (tables.size() > 0)
			return (JetUTableView) tables.elementAt(0);
		else
			return null;
	}

	/*
	 * qualifier and owner may be null
	 */
	public Vector getTableViewsBy3PartName(String qualifier, String owner, String tablename, int type)
	{
		Vector tables = new Vector();
		Vector children = getChildren();
		JetObject child = null;
		JetUTableView result = null;
		int n = children.size();
		for (int i = 0; i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUTableView)
			{
				result = (JetUTableView) child;
				if ((type & result.getTableType()) != 0)
				{
					// A null qualifier or owner skips that test and so acts as a wildcard;
					// tablename has no such guard, and a null value throws NullPointerException.
					if ((qualifier != null) && !qualifier.equalsIgnoreCase(result.getQualifier())) continue;
					if ((owner != null) && !owner.equalsIgnoreCase(result.getOwner())) continue;
					if (tablename.equalsIgnoreCase(result.getTableName()))
					{
						tables.addElement(result);
					}
				}
			}
		}
		return tables;
	}

	public JetUProcedure addProcedure(String newTableName, ProcInfo p)
	{
		// Uses isQueryNameExist, which also checks the database's registry, and initialises with
		// InitProcedure; null means the name is taken.
		JetUProcedure proc = new JetUProcedure(newTableName, "", p);
		if (isQueryNameExist(proc.getResourceName()))
		{
			return null;
		}
		else
		{
			add(proc);
			proc.InitProcedure();
			return proc;
		}
	}

	public boolean addProcedure(JetUProcedure p)
	{
		if (isQueryNameExist(p.getResourceName()))
		{
			return false;
		}
		else
		{
			add(p);
			// Unlike addProcedure(String, ProcInfo), this overload initialises through
			// InitAfterCreate.
			p.InitAfterCreate();
			return true;
		}
	}

	public boolean removeProcedure(String viewname)
	{
		JetUProcedure procedure = getProcedureByResourceName(viewname);
		if (procedure != null) return removeProcedure(procedure);
		return false;
	}

	public boolean removeProcedure(JetUProcedure procedure)
	{
		// Removes the procedure without notifying the universe editor, unlike removeTableView, and
		// always returns true.
		remove(procedure);
		return true;
	}

	public Vector getProcedures()
	{
		Vector v = new Vector();
		Vector children = getChildren();
		JetObject child = null;
		for (int i = 0, n = children.size(); i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUProcedure)
			{
				v.addElement(child);
			}
		}

		return v;
	}

	public JetUProcedure getProcedureByResourceName(String ResourceName)
	{
		Vector children = getChildren();
		int n = children.size();
		JetObject child;
		JetUProcedure proc;
		for (int i = 0; i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUProcedure)
			{
				proc = (JetUProcedure) child;
				if (proc.getResourceName().equalsIgnoreCase(ResourceName)) return proc;
			}
		}
		return null;
	}

	public JetUFileQuery addFileQuery(String newFileQueryName, FileQuery p)
	{
		JetUFileQuery query = new JetUFileQuery(newFileQueryName, "", p);
		if (addFileQuery(query)) return query;
		return null;
	}

	public boolean addFileQuery(JetUFileQuery query)
	{
		if (isQueryNameExist(query.getResourceName()))
		{
			return false;
		}
		else
		{
			// Attaches first and then calls InitAfterCreate, the same order used for table views.
			add(query);
			query.InitAfterCreate();
			return true;
		}
	}

	public boolean addFileQueryAfterInit(JetUFileQuery query)
	{
		if (isQueryNameExist(query.getResourceName()))
		{
			return false;
		}
		else
		{
			add(query);
			// Differs from addFileQuery only in calling initAfterAdd instead of InitAfterCreate
			// after attaching.
			query.initAfterAdd();
			return true;
		}
	}

	public boolean removeFileQUery(String resourcename)
	{
		// Looks the query up ignoring case and returns false when no file query has that name.
		JetUFileQuery filequery = GetFileQueryByResourceName(resourcename);
		if (filequery != null) return removeFileQuery(filequery);
		return false;
	}

	public boolean removeFileQuery(JetUFileQuery query)
	{
		remove(query);
		return true;
	}

	public Vector getFileQueries()
	{
		Vector v = new Vector();
		Vector children = getChildren();
		JetObject child = null;
		for (int i = 0, n = children.size(); i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUFileQuery)
			{
				v.addElement(child);
			}
		}

		return v;
	}

	public abstract JetUSupportInfo getSupportInfo();

	public JetUFolderTree getFolderTree()
	{
		// Returns the first JetUFolderTree child, or null when there is none.
		JetUFolderTree tree = null;
		Vector children = getChildren();
		JetObject child = null;
		for (int i = 0, n = children.size(); i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUFolderTree)
			{
				tree = (JetUFolderTree) child;
				break;
			}
		}
		return tree;
	}

	public JetUFileQuery GetFileQueryByResourceName(String ResourceName)
	{
		Vector children = getChildren();
		int n = children.size();
		JetObject child;
		JetUFileQuery fileQuery;
		for (int i = 0; i < n; i++)
		{
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUFileQuery)
			{
				fileQuery = (JetUFileQuery) child;
				if (fileQuery.getResourceName().equalsIgnoreCase(ResourceName)) return fileQuery;
			}
		}
		return null;
	}

	public boolean IsTableNameExist(String ResourceName)
	{
		return GetTableOrViewByResourceName(ResourceName) != null;
	}

	public boolean isFileQueryNameExist(String FileQueryName)
	{
		return GetFileQueryByResourceName(FileQueryName) != null;
	}

	public boolean isProcedureNameExist(String procedureName)
	{
		return getProcedureByResourceName(procedureName) != null;
	}

	public boolean isNameExist(String newname)
	{
		// Checks tables and views, then file queries, then procedures, each ignoring case; views
		// whose type has none of the low four bits set are not seen.
		return IsTableNameExist(newname) || isFileQueryNameExist(newname) || isProcedureNameExist(newname);
	}

	public JetUDBTreeNode getByResourceName(String lookupName)
	{
		// Search order is table or view, file query, procedure, and finally the database's own
		// resources, so a name shared across kinds resolves to the earliest kind.
		JetUTableView table = GetTableOrViewByResourceName(lookupName);
		if (table != null) return table;
		JetUFileQuery query = GetFileQueryByResourceName(lookupName);
		if (query != null) return query;
		JetUProcedure proc = getProcedureByResourceName(lookupName);
		if (proc != null) return proc;
		return getDatabase().getResourceByName(lookupName);
	}

	/**
	 * determine, if the given name is already used in this connection or in the database's query registry.
	 * It should be unique.
	 */
	public boolean isQueryNameExist(String s)
	{
		// The database registry is consulted only when this connection has no child of that name.
		return isNameExist(s) || getDatabase().IsQueryNameExist(s);
	}

	// Session management
	public abstract void connect() throws Exception;

	public abstract void disconnect() throws Exception;

	public abstract boolean isConnecting();

	abstract public Vector getFieldsOfTable(String tableQualifier, String owner, String tableName) throws SQLException, ClassNotFoundException;

	public abstract boolean cnntToSameDB(JetUConnection con);

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern.intValue();
	}

	public void setQualifiedNamePattern(int value)
	{
		qualifiedNamePattern.set(new Integer(value));
	}

	public boolean isPreJoin()
	{
		return preJoin.get();
	}

	public void setPrejoin(boolean value)
	{
		preJoin.set(value);
	}

	public String getDateFormat()
	{
		return dateFormat.get();
	}

	public void setDateFormat(String value)
	{
		dateFormat.set(value);
	}

	public String getTimeFormat()
	{
		return timeFormat.get();
	}

	public void setTimeFormat(String value)
	{
		timeFormat.set(value);
	}

	public String getTimestampFormat()
	{
		return timestampFormat.get();
	}

	public void setTimestampFormat(String value)
	{
		timestampFormat.set(value);
	}

	public abstract TableInfo createTableInfo(String qualifier, String owner, String tablename, int tableyape) throws SQLException, ClassNotFoundException;

	public abstract void fetchSupportInfo() throws SQLException, ClassNotFoundException; // initialaize support information objects

	public abstract void updateSupportInfo() throws SQLException, ClassNotFoundException;

	public abstract Vector addTableViews(String qualifier, String owner, String tableNamePattern, int tableType) throws ClassNotFoundException, SQLException, AddTableViewException;

	public abstract Vector getTypeInfo();

	protected boolean isMatchingType(int dataType, int typeFilter)
	{
		// Each low bit of typeFilter enables one data type. With typeFilter 3 both 1 and 2 match,
		// with typeFilter 1 only dataType 1 matches, and any other dataType never matches.
		if ((typeFilter & 1) != 0 && dataType == 1)
			return true;
		if ((typeFilter & 2) != 0 && dataType == 2)
			return true;
		return false;
	}

	public boolean isSecurityCheck()
	{
		return this.security.get();
	}

	public final static int mapColType(int typeID)
	{
		// Codes 9, 10 and 11 are raised by 82 to 91, 92 and 93; every other code is returned
		// unchanged.
		switch (typeID)
		{
			case 9:
			case 10:
			case 11:
				typeID += 82;
				break;
		}
		return typeID;
	}

	protected JetUJDBCTypeInfo getTypeInfo(int typeID)
	{
		JetUJDBCTypeInfo info = null;
		Vector vTypesInfo = this.getTypeInfo();
		// Linear search over the list the subclass returns; gives the first entry whose DataType
		// equals typeID, or null when none does.
		for (int i = 0, n = vTypesInfo.size(); i < n; i++)
		{
			info = (JetUJDBCTypeInfo) vTypesInfo.elementAt(i);
			if (info.DataType.get() == typeID)
			{
				return info;
			}
		}
		return null;
	}

	protected abstract boolean isSQLTypeCaseSensitive(int typeID);

	public int getEncodingPattern()
	{
		return encodingPattern.intValue();
	}

	public void setEncodingPattern(int value)
	{
		encodingPattern.set(new Integer(value));
	}

}
