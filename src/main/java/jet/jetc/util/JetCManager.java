package jet.jetc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.EnginePerformance;
import jet.util.FontSets;

/**
 * <p>
 * JetCManager acts as a cache to hold loaded JetObjects (e.g. Catalog(*.cat, *.cat.xml),
 * Report(*.cls, *.clx, *.rpt)). It resides between the calling thread and the real JetCReader.
 * <p>
 * When the calling thread makes a request to load an object, the object is obtained
 * from the cache. If the cached object is missing or out of date, it is read again
 * with the real JetCReader.
 */

public class JetCManager implements EnginePerformance {

	private String defaultStyle = "None";
	private Locale locale = Locale.getDefault();
	private static Vector refClassInstances = null;
	private static boolean engineRefCached = false;
	private static boolean reportRefCached = false;
	private static JRLogger logger = JRLogger.getLogger(JetCManager.class.getName());
	private ItemManager catalogCache = null;
	private ItemManager reportCache = null;

	// 预加载类字典表
	public void cacheCatalogRefClass() {
		// 内存里没有类词典时，才加载
		if (refClassInstances != null) {
			return;
		}
		String[] refClsName = { "jet.connect.Db",
				"jet.connect.DbBigInt",
				"jet.connect.DbBinary",
				"jet.connect.DbBit",
				"jet.connect.DbChar",
				"jet.connect.DbColDesc",
				"jet.connect.DbDate",
				"jet.connect.DbDecimal",
				"jet.connect.DbDouble",
				"jet.connect.DbTime",
				"jet.connect.DbTimestamp",
				"jet.controls.JetBoolean",
				"jet.controls.JetColumnName",
				"jet.controls.JetEnumeration",
				"jet.controls.JetNumber",
				"jet.controls.JetPassword",
				"jet.controls.JetReference",
				"jet.controls.JetString",
				"jet.controls.JetStringList",
				"jet.formula.AggDesc",
				"jet.formula.Average",
				"jet.formula.DataTypeDef",
				"jet.formula.fBinaryArray",
				"jet.formula.fBoolArray",
				"jet.formula.fBoolRange",
				"jet.formula.fCurArray",
				"jet.formula.fCurRange",
				"jet.formula.fCurrency",
				"jet.formula.fDateArray",
				"jet.formula.fDateRange",
				"jet.formula.fDateTimeArray",
				"jet.formula.fDateTimeRange",
				"jet.formula.fImage",
				"jet.formula.fImageArray",
				"jet.formula.fIntArray",
				"jet.formula.fIntRange",
				"jet.formula.fNumArray",
				"jet.formula.fNumRange",
				"jet.formula.FormulaClassLoader",
				"jet.formula.FormulaInfo",
				"jet.formula.fStrArray",
				"jet.formula.fStrRange",
				"jet.formula.fText",
				"jet.formula.fTimeArray",
				"jet.formula.fTimeRange",
				"jet.formula.ParamDesc",
				"jet.formula.SqlwNode",
				"jet.formula.SymbolInfo",
				"jet.formula.VarsTable",
				"jet.universe.JetUBuildInClassNode",
				"jet.universe.JetUConnection",
				"jet.universe.JetUDatabase",
				"jet.universe.JetUDocNode",
				"jet.universe.JetUField",
				"jet.universe.JetUFileQuery",
				"jet.universe.JetUFileQueryField",
				"jet.universe.JetUFldQueryField",
				"jet.universe.JetUFmlQueryField",
				"jet.universe.JetUFormula",
				"jet.universe.JetUJDBCConnection",
				"jet.universe.JetUJdbcSupportInfo",
				"jet.universe.JetUJDBCTypeInfo",
				"jet.universe.JetUParameter",
				"jet.universe.JetUProcedure",
				"jet.universe.JetUProcField",
				"jet.universe.JetUProcParameter",
				"jet.universe.JetUQuery",
				"jet.universe.JetUSummary",
				"jet.universe.JetUTable",
				"jet.universe.JetUTableView",
				"jet.universe.JetUUDSField",
				"jet.universe.JetUUniverse",
				"jet.universe.JetUUserDataSource",
				"jet.universe.JetUUserDefinedClassNode",
				"jet.universe.JetUView",
				"jet.universe.JetUWhereFormula",
				"jet.universe.JetUWherePortion",
				"jet.universe.SupportedSQLType",
				"jet.universe.UDebug",
				"jet.universe.UMapTable",
				"jet.universe.engine.UFakeColumn",
				"jet.universe.engine.UFakeTable",
				"jet.universe.engine.UFileQueryEngine",
				"jet.universe.engine.UProcedureEngine",
				"jet.universe.engine.UPsqlQueryEngine",
				"jet.universe.engine.UQueryEngine",
				"jet.universe.engine.UUDSEngine",
				"jet.universe.psql.JetFileQuery",
				"jet.universe.psql.JetStmtSelCol",
				"jet.universe.psql.JetRptPsqlQuery",
				"jet.universe.psql.JetPsqlQuery",
				"jet.universe.psql.JetPsqlTable",
				"jet.universe.psql.JetPsqlSelColumn",
				"jet.universe.psql.JetPsqlColumn",
				"jet.universe.psql.JetPsqlJoin",
				"jet.universe.psql.JetPsqlCondition",
				"jet.universe.psql.JetPsqlAndCondition",
				"jet.universe.psql.FileQuery",
				"jet.universe.psql.RptPsqlFormulaColumn",
				"jet.universe.psql.BadFileQueryException",
				"jet.universe.psql.JetSCGroup",
				"jet.universe.psql.JoinsImpl",
				"jet.universe.psql.RptPsqlFormulaColumn",
				"jet.universe.psql.RptPsqlNameFinder",
				"jet.universe.psql.RptPsqlTools",
				"jet.universe.psql.WhereClauseParser",
				"jet.util.TreeIterater",
				"toolkit.db.DbTools",
				"toolkit.db.PsqlColumn",
				"toolkit.db.PsqlJoin",
				"toolkit.db.PsqlQuery",
				"toolkit.db.PsqlSelColumn",
				"toolkit.db.PsqlTable",
				"toolkit.db.sql.Token",
				"toolkit.db.sql.CritNode",
				"toolkit.db.sql.TKTreeNode",
				"toolkit.db.sql.Predicate",
				"toolkit.db.sql.PredicateComparison",
				"toolkit.db.sql.RowValueConstructor",
				"toolkit.db.sql.RowValueConstructorElement",
				"toolkit.db.sql.ValueExpression",
				"toolkit.db.sql.NumericValueExpression",
				"toolkit.db.sql.Term",
				"toolkit.db.sql.Factor",
				"toolkit.db.sql.NumericPrimary",
				"toolkit.db.sql.ValueExpressionPrimary",
				"toolkit.db.sql.Literal",
				"toolkit.db.sql.CompOprt",
				"toolkit.db.StmtSelCol",
				"jet.universe.psql.RptPsqlQuery" };
		int count = refClsName.length;
		Class classType = null;
		// Set before the loop, so a later call returns at once even if some classes failed to
		// load.
		refClassInstances = new Vector();
		Constructor[] cons = null;
		Class[] para = null;
		int conLength = 0;
		boolean flag = false;
		Object instance = null;

		for (int i = 0; i < count; i++) {
			try {
				classType = Class.forName(refClsName[i]);
				cons = classType.getConstructors();
				conLength = (cons == null ? 0 : cons.length);
				flag = false;
				for (int j = 0; j < conLength; j++) {
					para = cons[j].getParameterTypes();
					// Only classes that have a public no-argument constructor are instantiated.
					// Loading a class runs its static initialisers.
					if (para == null || para.length == 0) {
						flag = true;
						break;
					}
				}
				if (flag) {
					instance = classType.newInstance();
					// Keeping the instances keeps the loaded classes reachable.
					refClassInstances.addElement(instance);
				}
			} catch (ClassNotFoundException e) {

			} catch (InstantiationException e1) {

			} catch (IllegalAccessException e2) {

			}
		}
	}

	// 预加载引擎的类词典
	public void cacheEngineRefClass() {
		if (engineRefCached) {
			return;
		}

		try {
			Class.forName("jet.bean.JREngine");
			// The flag is set only on success, so a failed load is retried on the next call.
			engineRefCached = true;
		} catch (ClassNotFoundException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex); // log error message
		}
	}

	// 预加载报表的类词典
	public void cacheReportRefClass() {
		if (reportRefCached) {
			return;
		}

		try {
			Class.forName("jet.bean.JREngine");
			reportRefCached = true;
		} catch (ClassNotFoundException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex); // log error message
		}
	}

	public void loadFonts() {
		FontSets.preLoadAllFonts();
	}

	public void clearMem() {
	}

	// -----------------------------------------------------------------------------
	/**
	 * Creates a JetCManager and registers it with the ReportLoader.
	 */
	public JetCManager() {
        catalogCache = new ItemManager();
        reportCache = new ItemManager();

		// The newest instance replaces any earlier one registered with ReportLoader.
		ReportLoader.setJetCManager(this);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Sets the cache size for catalogs.
	 * 
	 * @param size
	 *            the number of catalogs to hold in cache.
	 */
	public void setCatCacheSize(int size) {
		catalogCache.setManagerSize(size);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Sets the cache size for reports.
	 * 
	 * @param size
	 *            the number of reports to hold in cache.
	 */
	public void setRptCacheSize(int size) {
		reportCache.setManagerSize(size);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Enables or disables the caching of loaded catalogs. If set to be true,
	 * loaded catalogs would be held in cache. If set to be false, loaded
	 * catalogs would not be cached.
	 * 
	 * @param cache
	 *            true to enable catalog cache
	 */
	public void cacheLoadedCatalogs(boolean cache) {
		catalogCache.setEnable(cache);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Enables or disables the caching of loaded reports. If set to be true,
	 * loaded reports would be held in cache. If set to be false, loaded reports
	 * would not be cached.
	 * 
	 * @param cache
	 *            true to enable report cache
	 */
	public void cacheLoadedReports(boolean cache) {
		reportCache.setEnable(cache);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Loads and caches the specified catalogs.
	 * 
	 * @param catalogNames
	 *            a Vector of Strings, each being the name of the file (catalog)
	 *            to load and cache.
	 */
	public Hashtable cacheCatalogs(Vector catalogNames) {
		// The capacity only grows, to at least the number of names given, so the whole batch can
		// be held at once.
		catalogCache.increaseSizeTo(catalogNames.size());
		return cacheFiles(catalogCache, catalogNames);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Loads and caches the specified reports.
	 * 
	 * @param reportNames
	 *            a Vector of Strings, each being the name of the file (report)
	 *            to load and cache.
	 */
	public Hashtable cacheReports(Vector reportNames) {
		reportCache.increaseSizeTo(reportNames.size());
		return cacheFiles(reportCache, reportNames);
	}

	public Hashtable cacheReportsWithStls(Vector rptAndStyleNames) {
		reportCache.increaseSizeTo(rptAndStyleNames.size());

		// Unlike cacheFiles, this method never records a failure.
		Hashtable errors = new Hashtable(); // always returned empty
		int i = 0, cnt = rptAndStyleNames.size();
		String rptAndStl = null;
		String rptFileName = null;
		String styleName = null;
		File rptFile = null;
		CacheKey cacheKey = null;
		int leftBracketPos = -1;
		for (i = 0; i < cnt; i++) {
			rptAndStl = (String) rptAndStyleNames.elementAt(i);
			// The last "(" splits "name(style)". For "r.cls(BLUE)" this gives "r.cls" and "BLUE".
			// A name with "(" but no later ")" makes substring throw.
			leftBracketPos = rptAndStl.lastIndexOf("(");
			if (leftBracketPos >= 0) {
				rptFileName = rptAndStl.substring(0, leftBracketPos);
				styleName = rptAndStl.substring(leftBracketPos + 1, rptAndStl
						.lastIndexOf(")"));
			} else {
				rptFileName = rptAndStl;
				styleName = defaultStyle;
			}
			rptFile = new File(rptFileName);
			cacheKey = new CacheKey(rptFile, locale, styleName);

			// Only an item is registered per key here. Nothing is read, so the returned table
			// always stays empty and a missing file goes unreported.
			reportCache.putObjectItem(cacheKey);
		}
		return errors;
	}

	// -----------------------------------------------------------------------------
	private Hashtable cacheFiles(ItemManager manager, Vector fileNames) {
		Hashtable errors = new Hashtable();

		for (int i = 0; i < fileNames.size(); i++) {
			File file = new File((String) fileNames.elementAt(i));
			CacheKey key = new CacheKey(file, locale, defaultStyle);

			ObjectItem item = manager.putObjectItem(key);

			try {
				// A null item means the manager did not hand out an item for the key, and the file
				// is then skipped silently. The stream opened here is not closed in this method.
				if (item != null)
					item.getContent(key, new FileInputStream(file), true);
			} catch (FileNotFoundException ex) {
				// Failures are collected per file name, and the rest of the list is still loaded.
				errors.put(fileNames.elementAt(i), ex);
			} catch (ReadFailureException ex) {
				errors.put(fileNames.elementAt(i), ex);
			}
		}

		return errors;
	}

	// -----------------------------------------------------------------------------
	/**
	 * Returns the keys of all the cached catalogs.
	 * 
	 * @return a Vector of the cache keys of the cached catalogs
	 */
	public Vector getCachedCatNames() {
		return catalogCache.getCachedKeys();
	}

	// -----------------------------------------------------------------------------
	/**
	 * Returns the keys of all the cached reports.
	 * 
	 * @return a Vector of the cache keys of the cached reports
	 */
	public Vector getCachedRptNames() {
		return reportCache.getCachedKeys();
	}

	public Vector getCachedRptNamesWithStls() {
		Vector keys = reportCache.getCachedKeys();
		CacheKey key = null;
		// Each entry reads "key(style)", the form cacheReportsWithStls and uncacheReportsWithStls
		// parse back.
		Vector keyWithStl = new Vector(keys.size());
		String stlName = null;
		for (int i = 0; i < keys.size(); i++) {
			key = (CacheKey) keys.get(i);
			stlName = key.getStyleName();
			keyWithStl
					.add(key.toString() + "(" + stlName + ")");
		}
		return keyWithStl;
	}

	// -----------------------------------------------------------------------------
	/**
	 * Returns the JetObject associated with the specified file, using the
	 * default locale and style. Whether the catalog or the report cache is
	 * used is determined by the file name (".cat" or ".cat.xml" files are
	 * catalogs, all others are reports).
	 * 
	 * @param file
	 *            a file whose JetObject is to be retrieved (catalog or report)
	 * @return the JetObject of the specified file
	 * @exception ReadFailureException
	 *                if failed in loading the specified file into a JetObject
	 */
	public JetObject loadObject(File file,
			InputStream is, boolean afterNewTree)
			throws ReadFailureException {
		return loadObject(file, is, afterNewTree, locale, defaultStyle);
	}

	public JetObject loadObject(File file,
			InputStream is, boolean afterNewTree, Locale locale)
			throws ReadFailureException {
		return loadObject(file, is, afterNewTree, locale, defaultStyle);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Returns the JetObject associated with the specified file. The first time
	 * the specified file is loaded, it will be cached if caching is turned on.
	 * Whether the catalog or the report cache is used is determined by the
	 * file name (".cat" or ".cat.xml" files are catalogs, all others are
	 * reports).
	 * 
	 * @param file
	 *            a file whose JetObject is to be retrieved (catalog or report)
	 * @param afterNewTree
	 *            a switch indicating whether certain processes are required
	 *            after the object is loaded
	 * @return the JetObject of the specified file
	 * @exception ReadFailureException
	 *                if failed in loading the specified file into a JetObject
	 */
	public JetObject loadObject(File file,
			InputStream is, boolean afterNewTree, Locale locale,
			String styleName) throws ReadFailureException {
		// The key joins file, locale and style, so one file in two styles is cached as two
		// separate entries.
		String fileNameInLowerCase = file.getName().toLowerCase();
		CacheKey key = new CacheKey(file, locale, styleName);

		ObjectItem item = null;
		JetObject retVal = null;

		// Catalogs are told apart from reports by file name alone, ignoring case. Any other
		// extension, or none, goes to the report cache.
		if (fileNameInLowerCase.endsWith(".cat")
				|| fileNameInLowerCase.endsWith(".cat.xml"))
		{
			item = catalogCache.getObjectItem(key);
			retVal = item.getContent(key, is, afterNewTree);
		} else
		{
			item = reportCache.getObjectItem(key);
			retVal = item.getContent(key, is, afterNewTree);
		}

		return retVal;
	}

	/**
	 * Removes from cache the specified catalogs.
	 * 
	 * @param objects
	 *            a Vector of objects identifying what catalogs to remove, each
	 *            being a CacheKey or a String for a catalog.
	 */
	public void uncacheCatalogs(Vector objects) {
		removeItems(objects, catalogCache);
	}

	// -----------------------------------------------------------------------------
	/**
	 * Removes from cache the specified reports.
	 * 
	 * @param objects
	 *            a Vector of objects identifying what reports to remove, each
	 *            being a CacheKey or a String for a report.
	 */
	public void uncacheReports(Vector objects) {
		removeItems(objects, reportCache);
	}

	// -----------------------------------------------------------------------------
	private void removeItems(Vector objects, ItemManager manager) {
		int size = objects.size();

		for (int i = 0; i < size; i++) {
			Object obj = objects.elementAt(i);
			// A String is taken as a file name and matched with null locale and null style. Any
			// other element type makes the cast throw.
			if (obj instanceof CacheKey)
				manager.removeObjectItem((CacheKey) obj);
			else
				manager.removeObjectItem(new File((String) obj), null, null);
		}
	}

	/**
	 * Removes from cache the specified reports.
	 * 
	 * @param objects
	 *            a Vector of Strings, each being a report file name, optionally
	 *            followed by a style name in parentheses.
	 */
	public void uncacheReportsWithStls(Vector objects) {
		int size = objects.size();
		int index = -1;
		boolean isCls = false; // true when the matched extension is four characters long
		String reportKey = null;
		String stlFile = null;
		for (int i = 0; i < size; i++) {
			String obj = (String) objects.elementAt(i);
			isCls = false;
			
			// Suppose report name is "koveb.cls.xml(BLUE)"
			if (obj.endsWith(")")) {
				// Search the index of ".cls.xml(", then of ".rpt(", ".cls(" and ".clx(".
	            index = obj.lastIndexOf(".cls.xml(");
	           		
	            // The longer ".cls.xml(" is searched first so such a name is never cut after
	            // ".cls". A name ending in ")" that matches no known extension is skipped, not
	            // removed.
	            if ( index == -1 ) {
	        		isCls = true;
					index = obj.lastIndexOf(".rpt(");
					if (index == -1) {
					    index = obj.lastIndexOf(".cls(");
				        if (index == -1) {
			                index = obj.lastIndexOf(".clx(");
				        }
				        if (index == -1) {
					        continue;
				        }
					}
				}
				// Four is the length of ".rpt", ".cls" and ".clx", eight the length of ".cls.xml",
				// so the key keeps the extension. For "a.cls.xml(BLUE)", index is 1, the key is
				// "a.cls.xml" and the style, taken from position 10 up to the last ")", is "BLUE".
				reportKey = obj.substring(0, index + (isCls ? 4 : 8));
				stlFile = obj.substring(index + (isCls ? 4 : 8) + 1, obj
						.lastIndexOf(")"));
			} 
			else {
	            // Without a trailing ")" no style is given, and null is passed as the style. For
	            // "a.rpt", index is 1 and the key is "a.rpt".
	            index = obj.lastIndexOf (".cls.xml");
			    if (index == -1 ) {
				    isCls = true;
				    index = obj.lastIndexOf(".rpt");
				    if (index == -1) {
					    index = obj.lastIndexOf(".cls");
					    if (index == -1) {
					        index = obj.lastIndexOf(".clx");
					    }
					    if (index == -1) {
					        continue;
					    }
				    }
			    }   
			    // Only the extension is kept, so anything after it is dropped from the key:
			    // "a.rpt.bak" gives "a.rpt".
			    reportKey = obj.substring(0, index + (isCls ? 4 : 8));
				stlFile = null;
			}
			File file = new File(reportKey);
			reportCache.removeObjectItem(file, null, stlFile);
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// The checked exception is turned into an Error so that callers need not declare it.
			// The class name survives only in the message.
			NoClassDefFoundError error = new NoClassDefFoundError(ex.getMessage());
			throw error;
		}
	}
}
