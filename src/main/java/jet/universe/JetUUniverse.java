package jet.universe;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.formula.FormulaCompiler;
import jet.formula.JavaFormula;
import jet.formula.VarsTable;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;

import toolkit.db.api.SQLStmtCreator;

/**
 * The catalog: the root of the data sources (JetUDatabase), of the report folders and of the
 * style groups. It is loaded from and saved to a .cat (binary) or .cat.xml file.
 */
public class JetUUniverse extends JetUTree implements JetRootable
{
	/**
	 * Told of the tables added to and removed from the catalog, by a designer that edits it.
	 */
	public interface Editor
	{
		public void addTableView(JetUTableView table, String dataSourceName);

		public void removeTableView(String tableName, String dataSourceName);
	}

	public static final String CAT_EXT = ".cat";
	/**
	 * This is the name BuildDefaultUniverse gives the single data source of a new catalog.
	 */
	public static final String DEFAULT_DATASOURCE = "Data Source 1";

	public transient Editor editor = null;

	/** The style groups of the catalog, null when it has none. */
	public transient JetUStyleGroup root = null;

	/**
	 * There is one current catalog for the whole JVM; close clears it only when it is this
	 * catalog.
	 */
	private static JetUUniverse currentUniverse = null;

	private transient File fullFileName = null;
	/**
	 * The transient fields are run-time state and are never written to the catalog file.
	 */
	private transient Hashtable namingTable = new Hashtable();
	private transient Hashtable namingCount = new Hashtable();
	private transient int refCount = 0;
	private transient boolean cached = false;
	private transient int version = 0;
	private transient boolean singleThread = false;
	private transient String userTimeZone = null;

	public JetUUniverse()
	{
		super();
	}

	//==========================================
	//		loading, saving
	//==========================================

	public static JetUUniverse GetCurrentUniverse()
	{
		return currentUniverse;
	}

	public static void setUniverse(JetUUniverse universe)
	{
		currentUniverse = universe;
	}

	/**
	 * Loads a catalog from its .cat or .cat.xml file.
	 */
	public static JetUUniverse LoadUniverse(String fileName) throws ReadFailureException, UniverseFileException
	{
		return asUniverse(new ReportLoader(fileName).loadObject(), fileName);
	}

	/**
	 * Loads a catalog without the cache of loaded catalogs; free it after use.
	 */
	public static JetUUniverse LoadNoCache(String fileName) throws ReadFailureException, UniverseFileException
	{
		return asUniverse(new LoaderNoCache(fileName).loadObject(), fileName);
	}

	private static JetUUniverse asUniverse(JetObject obj, String fileName) throws UniverseFileException
	{
		// Anything loaded that is not a catalog is reported as FORMAT_ERR.
		if (!(obj instanceof JetUUniverse))
			throw new UniverseFileException(fileName, UniverseFileException.FORMAT_ERR);
		JetUUniverse u = (JetUUniverse) obj;
		// A file name the loaded catalog already has is kept; otherwise the name it was loaded
		// from is used, made absolute.
		if (u.fullFileName == null)
			u.setFullFileName(new File(fileName));
		return u;
	}

	/**
	 * A catalog may be created where no file of that name stands yet and its folder exists.
	 */
	public static boolean canCreateCatalog(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
			return false;
		File file = new File(fileName).getAbsoluteFile();
		File dir = file.getParentFile();
		// The folder must also be writable. getAbsoluteFile gives a bare name like "a.cat" the
		// working folder as its parent.
		return !file.exists() && dir != null && dir.isDirectory() && dir.canWrite();
	}

	/**
	 * A new catalog of that file name, with one empty data source.
	 */
	public static JetUUniverse BuildDefaultUniverse(String fileName)
	{
		JetUUniverse u = new JetUUniverse();
		u.setFullFileName(new File(fileName));
		u.add(new JetUDatabase(DEFAULT_DATASOURCE, ""));
		return u;
	}

	public void Save() throws WriteFailureException, FMLFileException
	{
		// A catalog that never got a file name cannot be saved this way; Save(dir, name) or SaveTo
		// must be used.
		if (fullFileName == null)
			throw new WriteFailureException(200023, new String[] {""}, null);
		Save(fullFileName.getParent(), fullFileName.getName());
	}

	/**
	 * Saves the catalog to that folder and file name, as XML when the name ends with .cat.xml.
	 */
	public void Save(String dir, String fileName) throws WriteFailureException, FMLFileException
	{
		// With a null dir, the name is taken relative to the working folder.
		File file = dir == null ? new File(fileName) : new File(dir, fileName);
		// the queries' edits since they were added go into their stored form
		Vector dbs = getDatabases();
		// Every query of every data source stores its current form before writing, so the file
		// holds the latest edits.
		for (int i = 0; i < dbs.size(); i++)
		{
			Vector qs = ((JetUDatabase) dbs.elementAt(i)).getQueries();
			for (int j = 0; j < qs.size(); j++)
				((JetUQuery) qs.elementAt(j)).storePsqlQuery();
		}
		// The suffix is checked without case. The XML preparation drops the editor of this live
		// catalog too, not only of the saved copy.
		if (file.getName().toLowerCase().endsWith(".cat.xml"))
			PrepareBeforeSaveForXMLCat();
		LoaderNoCache.save(this, (String) null, file.getPath());
	}

	/**
	 * Saves a copy of the catalog to that file; the catalog keeps its own file name.
	 */
	public void SaveTo(File file) throws WriteFailureException, FMLFileException
	{
		// setFullFileName is not called, so a later Save() still writes to the catalog's own file.
		Save(file.getParent(), file.getName());
	}

	/**
	 * A catalog saved as XML keeps no designer state and no detached nodes.
	 */
	public void PrepareBeforeSaveForXMLCat()
	{
		editor = null;
	}

	public void setFullFileName(File file)
	{
		fullFileName = file == null ? null : file.getAbsoluteFile();
	}

	public String getFullFileName()
	{
		return fullFileName == null ? null : fullFileName.getPath();
	}

	/**
	 * The folder of the catalog file, with a separator at its end.
	 */
	public String getFilePath()
	{
		if (fullFileName == null)
			return "";
		String dir = fullFileName.getParent();
		if (dir == null)
			return "";
		// For "/data/sales.cat" this gives "/data/". A parent that already ends with a separator,
		// such as "/", is kept as it is.
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/**
	 * Whether the catalog keeps cross references: its reference database (see
	 * jet.util.CrossRefManager: folder + name + "_ref.script") is beside it.
	 */
	public boolean isCrossRefApply()
	{
		String name = getName();
		// Without a file name the answer is false. Otherwise the check is on folder + name + the
		// CrossRefManager suffix.
		return name != null && new File(getFilePath() + name + jet.util.CrossRefManager.DATABASE_SYMBOL_SUFFIX).exists();
	}

	/**
	 * The catalog's name: its file name without the extension.
	 */
	public String getName()
	{
		if (fullFileName == null)
			return null;
		String n = fullFileName.getName();
		// Matching is without case: 8 is the length of ".cat.xml" and 4 of ".cat". So
		// "sales.cat.xml" gives "sales" and "Sales.CAT" gives "Sales".
		if (n.toLowerCase().endsWith(".cat.xml"))
			return n.substring(0, n.length() - 8);
		if (n.toLowerCase().endsWith(CAT_EXT))
			return n.substring(0, n.length() - 4);
		return n;
	}

	public void close()
	{
		if (currentUniverse == this)
			currentUniverse = null;
		editor = null;
	}

	//==========================================
	//		data sources
	//==========================================

	public Vector getDatabases()
	{
		// A new vector is built on each call, holding the data sources in child order; changing it
		// leaves the catalog unchanged.
		Vector v = new Vector();
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetUDatabase)
				v.addElement(children.elementAt(i));
		return v;
	}

	/**
	 * The first data source of the catalog.
	 */
	public JetUDatabase getDatabase()
	{
		Vector v = getDatabases();
		// This is null when the catalog has no data source.
		return v.size() > 0 ? (JetUDatabase) v.elementAt(0) : null;
	}

	/**
	 * The data source of that name, compared without case; null when there is none.
	 */
	public JetUDatabase getDatabase(String name)
	{
		if (name == null)
			return null;
		Vector v = getDatabases();
		for (int i = 0; i < v.size(); i++)
		{
			JetUDatabase db = (JetUDatabase) v.elementAt(i);
			if (name.equalsIgnoreCase(db.getResourceName()))
				return db;
		}
		return null;
	}

	public Vector getAllDatabaseNames()
	{
		Vector names = new Vector();
		Vector v = getDatabases();
		for (int i = 0; i < v.size(); i++)
			names.addElement(((JetUDatabase) v.elementAt(i)).getResourceName());
		return names;
	}

	public JetUDatabase addDatabase(String name, String desc)
	{
		// A null name, or one already used when compared without case, adds nothing and returns
		// null.
		if (name == null || getDatabase(name) != null)
			return null;
		JetUDatabase db = new JetUDatabase(name, desc);
		add(db);
		return db;
	}

	/**
	 * The connection of that name in any data source.
	 */
	public JetUConnection getConnectionByResourceName(String name)
	{
		Vector v = getDatabases();
		for (int i = 0; i < v.size(); i++)
		{
			JetUConnection c = ((JetUDatabase) v.elementAt(i)).getConnectionByResourceName(name);
			if (c != null)
				return c;
		}
		return null;
	}

	/**
	 * Adds to the data source's connection the tables and views that match the patterns; returns
	 * the names of those added.
	 */
	public Vector addTableViews(String qualifier, String dataSourceName, String owner, String tablePattern, int tableType)
		throws AddTableViewException, ClassNotFoundException, SQLException
	{
		JetUDatabase db = getDatabase(dataSourceName);
		JetUConnection conn = db == null ? null : db.getConnection();
		// A missing data source and a data source with no connection both give NO_CONNECTION.
		if (conn == null)
			throw new AddTableViewException(AddTableViewException.NO_CONNECTION);
		return conn.addTableViews(qualifier, owner, tablePattern, tableType);
	}

	//==========================================
	//		resources
	//==========================================

	public JetUQueriable getQueriableByResourceName(String dataSourceName, String queryName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getQueriableByResourceName(queryName);
	}

	public Vector getQueriables(String dataSourceName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? new Vector() : db.getQueriables();
	}

	public JetUQuery GetQueryByResourceName(String dataSourceName, String queryName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.GetQueryByResourceName(queryName);
	}

	/**
	 * A resource of the data source; the fields of the query given (when not null) come first.
	 */
	public JetUResourceEntity getResourceByName(String dataSourceName, String queryName, String resName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getResourceByName(queryName, resName);
	}

	public JetUResourceEntity getResourceByName(String dataSourceName, String resName)
	{
		return getResourceByName(dataSourceName, null, resName);
	}

	/**
	 * A resource of the first data source.
	 */
	public JetUResourceEntity getResourceByName(String resName)
	{
		JetUDatabase db = getDatabase();
		return db == null ? null : db.getResourceByName(resName);
	}

	/**
	 * A resource of that name in any data source.
	 */
	public JetUResourceEntity getAnyResourceByName(String resName)
	{
		Vector v = getDatabases();
		for (int i = 0; i < v.size(); i++)
		{
			JetUResourceEntity e = ((JetUDatabase) v.elementAt(i)).getResourceByName(resName);
			if (e != null)
				return e;
		}
		return null;
	}

	/**
	 * The formulas (not the summaries) of the data source.
	 */
	public Vector getFormulasInDatabase(String dataSourceName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? new Vector() : db.getFormulas();
	}

	/**
	 * A formula, summary or parameter of the data source: the material a query computes with.
	 */
	public JetUResourceEntity getMaterialByName(String dataSourceName, String name)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			return null;
		JetUResourceEntity e = db.getChildByResourceName(name);
		// Summaries pass as JetUFormula. Any other resource of that name gives null.
		if (e instanceof JetUFormula || e instanceof JetUParameter)
			return e;
		return null;
	}

	/**
	 * The column description of a resource (a field, formula, summary or parameter); null when it
	 * is not found or gives no column.
	 */
	public DbColDesc getSQLType(String dataSourceName, String queryName, String resName)
	{
		JetUResourceEntity e = getResourceByName(dataSourceName, queryName, resName);
		return e == null ? null : e.getColDesc();
	}

	public DbColDesc getSQLType(String dataSourceName, String resName)
	{
		return getSQLType(dataSourceName, null, resName);
	}

	/**
	 * The fields of the query, and the formulas, summaries and parameters valid to it.
	 */
	public Vector getAvailableResourceEntitys(String dataSourceName, String queryName)
	{
		Vector v = new Vector();
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			return v;
		JetUQueriable q = db.getQueriableByResourceName(queryName);
		// The order is the query's fields, then formulas, summaries and parameters. An unknown
		// query still gives the last three.
		if (q != null)
			v.addAll(q.getFields());
		v.addAll(db.getAllFomulasValidToQuery(queryName));
		v.addAll(db.getAllSumsValidToQuery(queryName));
		v.addAll(db.getParameters());
		return v;
	}

	/**
	 * Each mapping name must name a field of the query, or a formula, summary or parameter of the
	 * data source; the names that do not are the invalid entities of the exception (a missing
	 * data source is one too).
	 */
	public void checkIfMappingFldsValidToQuery(String dataSourceName, String queryName, Vector mappingFields)
		throws CannotFindQuery, InvalidEntityException
	{
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
		{
			InvalidEntityException e = new InvalidEntityException();
			// String.valueOf reports a null name as "null".
			e.addInvalidEntity(String.valueOf(dataSourceName), InvalidEntityException.CANNOT_BE_FOUND);
			throw e;
		}
		JetUQueriable q = db.getQueriableByResourceName(queryName);
		if (q == null)
			throw new CannotFindQuery(queryName);
		// A null list passes once the data source and query are found.
		if (mappingFields == null)
			return;
		InvalidEntityException invalid = null;
		// Every unknown name is collected first, so one exception lists them all.
		for (int i = 0; i < mappingFields.size(); i++)
		{
			String name = String.valueOf(mappingFields.elementAt(i));
			// A name passes when it is a field of the query or any child of the data source.
			if (q.getFieldByResourceName(name) == null && db.getChildByResourceName(name) == null)
			{
				if (invalid == null)
					invalid = new InvalidEntityException();
				invalid.addInvalidEntity(name, InvalidEntityException.CANNOT_BE_FOUND);
			}
		}
		if (invalid != null)
			throw invalid;
	}

	public void checkIfMappingFldsValidToQuery(String queryName, Vector mappingFields)
		throws CannotFindQuery, InvalidEntityException
	{
		JetUDatabase db = getDatabase();
		// With no data source, the check runs with a null name and throws InvalidEntityException.
		checkIfMappingFldsValidToQuery(db == null ? null : db.getResourceName(), queryName, mappingFields);
	}

	public JetUWherePortion getUWherePortion(String dataSourceName, String name)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getWherePortionByResourceName(name);
	}

	/**
	 * The text of a where portion; null when there is none.
	 */
	public String getWherePortion(String dataSourceName, String name)
	{
		JetUWherePortion wp = getUWherePortion(dataSourceName, name);
		return wp == null ? null : wp.getWherePortion();
	}

	public String getWherePortion(String name)
	{
		JetUDatabase db = getDatabase();
		return db == null ? null : getWherePortion(db.getResourceName(), name);
	}

	//==========================================
	//		SQL statement creator
	//==========================================

	/**
	 * The statement creator named by the data source, null when it names none.
	 */
	public SQLStmtCreator createSQLStmtCreator(String dataSourceName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		String cls = db == null ? null : db.getSQLStmtCreatorClass();
		if (cls == null || cls.length() == 0)
			return null;
		try
		{
			// Any failure to load or create the class, including a class that is not a
			// SQLStmtCreator, gives null.
			return (SQLStmtCreator) Class.forName(cls).newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public JetUParameter[] getSQLStmtCreatorParams(String dataSourceName)
	{
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getSQLStmtCreatorParams();
	}

	//==========================================
	//		Java formulas
	//==========================================

	private static int javaFormulaCount = 0;

	/**
	 * The formulas of the data source compiled into one Java formula class (through
	 * FormulaCompiler, in the temporary folder) and loaded. A data source the catalog lacks is a
	 * class that cannot be found; formulas that give no class are GenerateFormulasCodeException.
	 */
	public JavaFormula loadJavaFormula(String dataSourceName) throws ReadFailureException, java.io.FileNotFoundException,
		GenerateFormulasCodeException, ClassNotFoundException, IOException, InstantiationException,
		IllegalAccessException, LoadJavaFormulaException
	{
		JetUDatabase db = getDatabase(dataSourceName);
		// A missing data source is reported as a ClassNotFoundException carrying its name.
		if (db == null)
			throw new ClassNotFoundException(String.valueOf(dataSourceName));
		Vector formulas = new Vector();
		Vector fs = db.getFormulas();
		fs.addAll(db.getSummaries()); // a summary's method reads the aggregation of the group
		for (int i = 0; i < fs.size(); i++)
			formulas.addElement(((JetUFormula) fs.elementAt(i)).createJetRptFormula());
		String className;
		synchronized (JetUUniverse.class)
		{
			// Incrementing under the class lock gives concurrent loads distinct class names, such
			// as CatalogFormula1 and CatalogFormula2. A name is never reused while the class
			// lives.
			className = "CatalogFormula" + (++javaFormulaCount);
		}
		FormulaCompiler compiler = new FormulaCompiler(null);
		String classFile = compiler.compileFormulas(formulas, className, new VarsTable());
		// A null class file means the formulas produced no class.
		if (classFile == null)
			throw new GenerateFormulasCodeException(String.valueOf(dataSourceName));
		File file = new File(classFile);
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try
		{
			in.readFully(bytes);
		}
		finally
		{
			in.close();
		}
		// The bytes are already in memory, so the class file and its Java source can go. The
		// results of the deletes are ignored.
		file.delete();
		// "/tmp/CatalogFormula3.class" becomes "/tmp/CatalogFormula3.java".
		new File(classFile.substring(0, classFile.length() - ".class".length()) + ".java").delete();
		// The class is looked up under the jet.formula.javaformula package.
		Object o = compiler.loadJavaFormula("jet.formula.javaformula." + className, bytes);
		if (!(o instanceof JavaFormula))
			throw new LoadJavaFormulaException(LoadJavaFormulaException.LOAD_JAVA_FORMULA_ERROR);
		return (JavaFormula) o;
	}

	//==========================================
	//		report folders
	//==========================================

	public JetUDocFolder getRootFolder()
	{
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetUDocFolder)
				return (JetUDocFolder) children.elementAt(i);
		// With no folder, an empty root is added, so this never returns null and can change the
		// catalog.
		JetUDocFolder folder = new JetUDocFolder("", "");
		add(folder);
		return folder;
	}

	public JetUDocNode getDocNodeByPath(String path)
	{
		// A null or empty path gives null, not the root folder.
		if (path == null || path.length() == 0)
			return null;
		return getRootFolder().getChildByLocator(path);
	}

	public boolean createReportFolder(String path) throws DocException
	{
		// Returns false when the path already names a report or folder.
		if (getDocNodeByPath(path) != null)
			return false;
		return getRootFolder().addFolder(path) != null;
	}

	/**
	 * Adds a report to the folder of that path.
	 */
	public boolean createReportEntity(String parentPath, String name) throws DocException
	{
		JetUDocNode parent = getDocNodeByPath(parentPath);
		// The parent must be a folder that has no child of that name yet.
		if (!(parent instanceof JetUDocFolder) || ((JetUDocFolder) parent).getChildByName(name) != null)
			return false;
		((JetUDocFolder) parent).addReport(new JetUReportDoc(name, ""));
		return true;
	}

	/**
	 * Renames a report or folder within its folder.
	 */
	public boolean renameTo(DocObject src, DocObject dest)
	{
		JetUDocNode node = getDocNodeByPath(src.getPath());
		// The source must exist and the destination must not.
		if (node == null || getDocNodeByPath(dest.getPath()) != null)
			return false;
		// Only the last part of the destination path is used as the new name; the node stays in
		// its folder.
		StringTokenizer st = new StringTokenizer(dest.getPath(), DocObject.pathSeparator);
		String name = null;
		while (st.hasMoreTokens())
			name = st.nextToken();
		if (name == null)
			return false;
		if (node instanceof JetUDocFolder)
			((JetUDocFolder) node).setName(name);
		else if (node instanceof JetUDocument)
			((JetUDocument) node).setName(name);
		else
			return false;
		return true;
	}

	public boolean deleteReport(DocObject obj, boolean recursively)
	{
		JetUDocNode node = getDocNodeByPath(obj.getPath());
		// A folder with children is deleted only when recursively is true.
		if (node instanceof JetUDocFolder && !recursively && ((JetUDocFolder) node).getChildren().size() > 0)
			return false;
		if (node instanceof JetUDocFolder)
			return ((JetUDocFolder) node).delete(true);
		if (node instanceof JetUDocument)
			return ((JetUDocument) node).delete(true);
		return false;
	}

	//==========================================
	//		run settings
	//==========================================

	public boolean getSingleThread()
	{
		return singleThread;
	}

	public void setSingleThread(boolean b)
	{
		singleThread = b;
	}

	public void setUserTimeZone(String tz)
	{
		userTimeZone = tz;
	}

	public String getUserTimeZone()
	{
		return userTimeZone;
	}

	//==========================================
	//		JetRootable
	//==========================================

	public void setNamingTable(Hashtable namesList)
	{
		namingTable = namesList;
	}

	public Hashtable getNamingTable()
	{
		return namingTable;
	}

	public void setNamingCount(Hashtable table)
	{
		namingCount = table;
	}

	public Hashtable getNamingCount()
	{
		return namingCount;
	}

	/**
	 * Drops the names and the designer of a catalog that is no longer used.
	 */
	public void clearMem()
	{
		editor = null;
		if (namingTable != null)
			namingTable.clear();
		if (namingCount != null)
			namingCount.clear();
	}

	/**
	 * refer, free and getRefCount share this object's lock; setCached does not.
	 */
	public synchronized int getRefCount()
	{
		return refCount;
	}

	public synchronized void refer()
	{
		refCount++;
	}

	/**
	 * Hands back one reference; a catalog that is not cached is cleared with its last one.
	 */
	public synchronized void free()
	{
		// The count never drops below zero, so an extra free clears the names again.
		if (refCount > 0)
			refCount--;
		// A cached catalog keeps its names and editor when its last reference is freed.
		if (refCount == 0 && !cached)
			clearMem();
	}

	public void setCached(boolean isCached)
	{
		cached = isCached;
	}

	public boolean isCached()
	{
		return cached;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getVersion()
	{
		return version;
	}

	public String getInstancePrefix()
	{
		return "Catalog";
	}

	public String toString()
	{
		return "JetUUniverse[ " + getFullFileName() + " ]";
	}
}
