/*
 * Builds and runs one universe query for a report: it resolves the requested column names, group
 * parameters and sub-report links against the universe, sorts them into database fields, formulas
 * and parameters, and later produces a result set. A caller gets an engine from createEngine,
 * which picks a subclass by the kind of queriable, optionally sets connection, driver, security
 * and cache options, then calls initialize(), sets parameter values, and calls start() and
 * getResultSet(), ending with end() or clearMem(). Links and security conditions the server cannot
 * evaluate go into a local where, whose formulas and fields are kept in buffers separate from the
 * mapped ones. Subclasses supply the query-specific steps: initQuery, createDbQuery, column
 * descriptions and the user SQL hook.
 */
package jet.universe.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * Shared state is filled in stages: the constructor stores inputs, initialize() classifies names
 * and links into the buffers below, and start() builds the query that getResultSet() runs.
 */
public abstract class UQueryEngine {
	protected JetUUniverse unvs;
	protected String strQueryName;
	protected String dataSourceName = "";

	/**
	 * Requested column names; initMappingFields resolves each to a database field, formula or
	 * parameter, and putParameter skips referenced parameters whose upper-cased name appears here.
	 */
	protected Vector mappingFlds;
	/**
	 * Group parameter names; putMapFldsInParamToBuff matches them against upper-cased parameter
	 * names, so only upper-case entries match there.
	 */
	protected Vector groupParams;
	/**
	 * DbValueComparer entries that initSubLink splits into serverLinks, localLinks and paramLinks;
	 * the same objects are shared with those vectors.
	 */
	protected Vector subLinks;
	/**
	 * JetRptSubLink entries, classified by initRptSubLink instead of subLinks when bResolveRpt is
	 * set.
	 */
	protected Vector rptSubLinks;
	/**
	 * Two-element array {field names, directions} stored by setOrderBy.
	 */
	protected Vector[] aOrderBys;
	protected String strWherePortion;
	protected String strWherePortionName;
	protected String orderBy;
	protected JetUJDBCConnection jCnnt = null;
	/**
	 * Database fields the query must fetch, keyed by name; filled from mapped names, from fields
	 * referenced by formulas and from column-bound group parameters.
	 */
	protected Hashtable htDbFields = new Hashtable();
	protected RptFormulaContainer fmlsContainer = null;

	/**
	 * Created only by initLocalWhere when a local where exists; getResultSet treats null the same
	 * as empty.
	 */
	protected Hashtable htDbFieldsInLocalWhere = null;
	protected RptFormulaContainer fmlsInLocalWhere = null;

	protected Vector vecDbFields = null;
	/**
	 * Back-index arrays start empty and are filled elsewhere; getColumnMap reads them from
	 * position 1, so position 0 is never used there.
	 */
	protected int[] aiDbFieldsBackIndex = new int[0];
	protected Vector vecDbFieldsInLocalWhere = null;
	protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0];

	protected HashVector vecFormulas = null;
	protected HashVector vecFormulasInLocalWhere = null;
	/**
	 * ParamDesc by upper-cased parameter name; the first registration of a name wins because
	 * putParameter returns when the key exists.
	 */
	protected Hashtable paramsBuff = new Hashtable();

	protected Vector serverLinks = new Vector();
	protected Vector localLinks = new Vector();
	protected Vector paramLinks = new Vector();
	protected Vector rptServerLinks = null;
	protected Vector rptLocalLinks = null;
	protected Vector rptParamLinks = null;

	protected String strURL = null;
	protected String strUID = null;
	protected String strPSWD = null;
	protected String strJdbcDriver = null;
	/**
	 * Stays true until setConnection(url, uid, pswd, driver); afterwards any null setting falls
	 * back to the universe connection's value.
	 */
	protected boolean bUseDefaultConnection = true;

	/**
	 * Set only when _getResultSet runs dbQuery directly; end() and clearMem() close dbQuery only
	 * while it is true.
	 */
	protected boolean bStarted = false;
	protected DbQuery dbQuery = null;
	protected ResultSet rs = null;

	protected File flResultFile = null;
	protected boolean bUseResultFile = false;
	protected boolean bUseDSDriver = false;

	/**
	 * True when the driver string starts with the result-file result set prefix.
	 */
	protected boolean bUseCacheQuery = false;

	protected UDSDriver dsdriver = null;
	protected boolean bUseUserDataSource = false;
	/**
	 * Set once the external runner has produced the result set, so end() hands that set back to
	 * the runner.
	 */
	protected boolean bRunnerStart = false;
	protected JRExternalQueryRunner jreqRunner = null;
	private boolean bMirevoOOJdbcDriver = false;
	/**
	 * Holds SQL from setSQLStatement, or the last generated statement captured by getSqlStatement
	 * or end().
	 */
	private String strSqlStatement = "";
	private boolean bUserSqlStatement = false;

	protected transient int[] dbBufferInfo = null;

	protected Connection userDbConnection = null;
	protected ResultSet userResultSet = null;
	private boolean bFetchSupportInfo = false;

	/**
	 * Used only by toString to tell engines apart.
	 */
	int id;

	/**
	 * When true, initialize and start use report sub links and skip group parameters, parameter
	 * links and the parameter check.
	 */
	protected boolean bResolveRpt = false;

	/**
	 * Security conditions split like sub links: serverSecurity for database fields the server can
	 * filter, localSecurity for the rest.
	 */
	protected Vector serverSecurity = new Vector();
	protected Vector localSecurity = new Vector();
	protected boolean hasReportRLS;
	protected String strLocalSecurity;
	protected Vector mpNames = new Vector();
	protected Hashtable htMPNameDescPairs;
	protected RecordFilter secFilter;
	/**
	 * Cache flag; initialize and initSubLink may turn it off, and while it is on all server links
	 * are moved to local links.
	 */
	boolean bCache = false;


	/**
	 * The universe receives the zone only while it is still attached; clearMem sets it to null.
	 */
	public void setUserTimeZone(String userTimeZone) {
		this.userTimeZone = userTimeZone;
		if(unvs != null){
			unvs.setUserTimeZone(userTimeZone);
		}
	}
	/**
	 * Parameter names checked by initSubLink; a parameter link naming one of them turns caching
	 * off.
	 */
	Vector uncacheableParamNames = new Vector();
	protected SecurityContext secCxt = null;
	private static JRLogger logger = JRLogger.getLogger(UQueryEngine.class.getName());
    protected String userTimeZone = "";
	protected String rptUserName;
	protected String pushDownWhereString;
	protected JdbcDriversConfig jdbcDriversConfig;

	/**
	 * Same as the full constructor with no report sub links.
	 */
	public UQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds, Vector groupParams, Vector subLinks,
                        boolean bUseResultFile)
	throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
		   CannotUseGlobalVarInFrmlWhere, FormulaRingException,
		   ParseFormulaFailedException, QueryWhereFormulaGrammarError,
		   FldNotFoundInQuery, SubLinkError {
		this(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, null, bUseResultFile);
	}

	/**
	 * Only a JDBC connection is kept in jCnnt; other connection kinds leave it null, which start()
	 * checks before building a query. The universe must have a database for dataSourceName, since
	 * getConnection is called on it directly.
	 */
	public UQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds, Vector groupParams, Vector subLinks,
                        Vector rptSubLinks, boolean bUseResultFile)
	throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
		   CannotUseGlobalVarInFrmlWhere, FormulaRingException,
		   ParseFormulaFailedException, QueryWhereFormulaGrammarError,
		   FldNotFoundInQuery, SubLinkError {
		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParams;
		this.subLinks = subLinks;
		this.bUseResultFile = bUseResultFile;
		this.rptSubLinks = rptSubLinks;
		setQuery(dataSourceName, queryName);
		JetUConnection jetConn = unvs.getDatabase(dataSourceName).getConnection();
		if (jetConn != null && jetConn instanceof JetUJDBCConnection) {
			this.jCnnt = (JetUJDBCConnection) jetConn;
		}
		String jdbcDriver = (jCnnt == null) ? null : jCnnt.getJdbcDriver();
		// The flag set for this driver class makes supportServerSubLink and supportOrderBy return
		// false.
		if(jdbcDriver != null && jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver")) bMirevoOOJdbcDriver = true;
	}

	/**
	 * The query is then looked up with an empty data source name.
	 */
	protected void setQuery(String queryName) {
		setQuery("", queryName);
	}

	protected void setQuery(String dataSourceName, String queryName) {
		this.strQueryName = queryName;
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Null arguments are allowed; createJdbcDatabase and getUserSupportInfo fill each null from
	 * the universe connection.
	 */
	public void setConnection(String url, String uid, String pswd, String jdbcDriver) {
		strURL = url;
		strUID = uid;
		strPSWD = pswd;
		strJdbcDriver = jdbcDriver;
		if(jdbcDriver != null && jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver")) bMirevoOOJdbcDriver = true;
		bUseDefaultConnection = false;
	}

	/**
	 * Passed to every JdbcDatabase this engine creates.
	 */
	private boolean bNeedCloseSettingConnection;

    public void setNeedCloseSettingConnection(boolean needClose) {
        this.bNeedCloseSettingConnection = needClose;
    }

    public boolean needCloseSettingConnection() {
        return bNeedCloseSettingConnection;
    }

    /**
     * When set, createJdbcDatabase wraps this connection and ignores all URL settings, and
     * getUserSupportInfo reads support info from it.
     */
    public void setConnection(Connection conn) {
		userDbConnection = conn;
	}

	/**
	 * When set, getResultSet returns this set directly, provided at least one database field is
	 * needed.
	 */
	public void setUserResultSet(ResultSet rs) {
		userResultSet = rs;
	}

	public void setFetchSupportInfo(boolean fetch) {
		bFetchSupportInfo = fetch;
	}

	/**
	 * A null or empty string turns the driver off. A driver that reports itself as the default one
	 * also leaves bUseDSDriver false, so getResultSet does not instantiate it. A malformed string
	 * becomes LoadUserDataSourceException with code 0 and an empty name.
	 */
	public void setDSDriver(String strDSDriver) throws LoadUserDataSourceException {
		if(strDSDriver != null  && !strDSDriver.equals("")) {
			try {
				dsdriver = new UDSDriver(strDSDriver);
				bUseCacheQuery = strDSDriver.startsWith("jrquery:/jet.universe.resultfile.UResultFileResultSet");
				bUseDSDriver = dsdriver.isDefaultDriver() ? false : true;
			}
			catch(UDSDriverFormatException e) {
				throw new LoadUserDataSourceException(0, "");
			}
		}
		else {
			bUseDSDriver = false;
		}
	}

	public void setExternalQueryRunner(JRExternalQueryRunner rner) {
		jreqRunner = rner;
	}

	public void setCache(boolean cache){
		this.bCache = cache;
	}

	public boolean isCache(){
		return this.bCache;

	}

	public void setSecurityContext(SecurityContext secCxt){
		this.secCxt = secCxt;
	}

	/**
	 * Called by initialize only while caching is still on.
	 */
	abstract void initParamNamesInQry() throws LoadUserDataSourceException ;

	/**
	 * Order matters: caching is settled first, links are classified before initLocalWhere reads
	 * localLinks and localSecurity, and parameter links run after initQuery. setParameterValue
	 * ignores unknown names, so a parameter link only takes effect for a parameter registered by
	 * the earlier steps.
	 */
	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException {

		// Caching is forced off for hierarchical sources and for SQL queries built with the
		// statement creator, before initParamNamesInQry could run.
		if(this instanceof UHDSEngine){
			bCache = false;
		}else if(this instanceof UPsqlQueryEngine && unvs.GetQueryByResourceName(dataSourceName, strQueryName).enableSQLStmtCreator.get()){
			bCache = false;
		}

		if(bCache){
			initParamNamesInQry();
		}

		if(!bResolveRpt) {
			initGroupParameters();
			initSubLink();
		}
		else {
			initRptSubLink();
		}
		initMappingFields();
		initLocalWhere();
	    initQuery();
		if(!bResolveRpt) {
			initParamLink();
		}
	}

	/**
	 * Classifies each sub link by the kind of resource its column names. Example: links A
	 * (database field), F (formula) and P (parameter, operator 0) give server [A], local [F],
	 * param [P]; if server links are unsupported or caching is on, A then moves, giving local [F,
	 * A]. A parameter link with a nonzero operator throws SubLinkError, and an unknown name throws
	 * CannotFindEntity.
	 */
	protected void initSubLink() throws CannotFindEntity, SubLinkError {
		serverLinks.removeAllElements();
		localLinks.removeAllElements();
		paramLinks.removeAllElements();
		if(subLinks != null) {
			int size = subLinks.size();
			JetUResourceEntity entity = null;

			for(int idx = 0; idx < size; idx++) {
				DbValueComparer dbValComparer = (DbValueComparer)subLinks.elementAt(idx);
				String linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName, linkName);

				if (entity == null) {
					throw new CannotFindEntity(linkName);
				}

				if (entity instanceof JetUDBField) {
					serverLinks.addElement(dbValComparer);
				}
				else if (entity instanceof JetUFormulaInterface) {
					localLinks.addElement(dbValComparer);
				}
				else if (entity instanceof JetUParameter) {
					// Done before the move check below, so turning caching off here keeps server
					// links on the server.
					if (bCache && uncacheableParamNames.contains(dbValComparer.columnName)) {
						bCache = false;
					}

					if(dbValComparer.operator == 0) {
					   paramLinks.addElement(dbValComparer);
					}
					else {
						throw new SubLinkError(dbValComparer.columnName);
					}
				}
				else {
					assert false: "Unknow type of field";
				}
			}

			if(!supportServerSubLink() || bCache) {
				// Elements are copied first because serverLinks is modified while they are moved.
				Vector v = new Vector();
				int nSize = serverLinks.size();
				for(int i = 0; i < nSize; i++) {
					v.addElement((DbValueComparer)serverLinks.elementAt(i));
				}
				int size0 = v.size();
				for(int i = 0; i < size0; i++) {
					DbValueComparer dbValComparer = (DbValueComparer)v.elementAt(i);
					serverLinks.removeElement(dbValComparer);
					localLinks.addElement(dbValComparer);
				}
			}
		}
	}

	/**
	 * Splits record security conditions; a database field goes to the server only when server sub
	 * links are supported. If any condition ends up local, every condition is moved to local: for
	 * example, server [S1] and local [L1] become local [L1, S1] and server [].
	 */
	public void setRecSec(Vector recSecurity) throws CannotFindEntity {
		serverSecurity.removeAllElements();
		localSecurity.removeAllElements();
		if(recSecurity != null) {
			int size = recSecurity.size();
			JetUResourceEntity entity = null;
			for(int idx = 0; idx < size; idx++) {
				DbValueComparer dbValComparer = (DbValueComparer)recSecurity.elementAt(idx);
				String linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName, linkName);

				if (entity == null) {
					throw new CannotFindEntity(linkName);
				}

				if (entity instanceof JetUDBField && supportServerSubLink()) {
					serverSecurity.addElement(dbValComparer);
				}
				else {
					localSecurity.addElement(dbValComparer);
				}
			}
		}
		if(localSecurity.size() > 0) {
			for (int n = 0, size = serverSecurity.size(); n < size; n++) {
				localSecurity.addElement(serverSecurity.elementAt(n));
			}
			serverSecurity.removeAllElements();
			return;
		}

	}

	/**
	 * With report row-level security this returns at once and leaves mpNames as it is; otherwise
	 * mpNames is emptied and the name-description table is created if missing.
	 */
	public void setSecPolicy(IExpression secFilterExp) {
		if(hasReportRLS){
			return;
		}
		if(mpNames == null) {
			mpNames = new Vector();
		}
		else {
			mpNames.removeAllElements();
		}
		if(htMPNameDescPairs==null){
			htMPNameDescPairs=new Hashtable();
		}
	}

	public RecordFilter getLocalSecFilter(){
		return secFilter;
	}
	public void setReportRLS(boolean hasReportRLS){
		this.hasReportRLS=hasReportRLS;
	}
	/**
	 * Same classification as initSubLink for report sub links; new vectors are created on each
	 * call. A parameter link is accepted only when its operator equals DbValueComparer.strOper[0];
	 * otherwise SubLinkError names the main column.
	 */
	protected void initRptSubLink() throws CannotFindEntity, SubLinkError {
		if(rptSubLinks != null) {
			rptServerLinks = new Vector(3);
			rptLocalLinks = new Vector(3);
			rptParamLinks = new Vector(3);
			int size = rptSubLinks.size();
			JetUResourceEntity entity = null;

			for(int idx = 0; idx < size; idx++) {
				JetRptSubLink subLink = (JetRptSubLink)rptSubLinks.elementAt(idx);
				String linkName = subLink.subColumn.get();
				entity = unvs.getResourceByName(dataSourceName, strQueryName, linkName);

				if (entity == null) {
					throw new CannotFindEntity(linkName);
				}

				if (entity instanceof JetUDBField) {
					rptServerLinks.addElement(subLink);
				}
				else if (entity instanceof JetUFormulaInterface) {
					rptLocalLinks.addElement(subLink);
				} else if (entity instanceof JetUParameter) {
					if(subLink.operator.get() == DbValueComparer.strOper[0]) {
					   rptParamLinks.addElement(subLink);
					}
					else {
						throw new SubLinkError(subLink.mainColumn.get());
					}
				}
			}
			if (!supportServerSubLink()) {
				int nSize = rptServerLinks.size();
				for(int i = 0; i < nSize; i++) {
					// the head element moves on each pass, since it is removed below
					JetRptSubLink rptlink = (JetRptSubLink)rptServerLinks.elementAt(0);
					rptLocalLinks.addElement(rptlink);
					rptServerLinks.removeElement(rptlink);
				}
			}
		}
	}

	/**
	 * Reclassifies the new links and rebuilds the local where when one is now needed; any failure
	 * is logged and not thrown.
	 */
	public void setSubLinks(Vector subs) {
		subLinks = subs;
		try {
			initSubLink();
			if(haveLocalWhere()) {
				initLocalWhere();
			}
		}
		catch (Exception e) {
			if(logger.isErrorEnabled())
				logger.error("", e);
		}
	}

	/**
	 * Pushes each parameter link's value into its registered parameter; an invalid value becomes
	 * SubLinkError naming the link that failed.
	 */
	protected void initParamLink() throws SubLinkError {
		int size = paramLinks.size();
		if (!paramLinks.isEmpty()) {
			DbValueComparer dbValCom = null;
			try {
				for (int idx = 0; idx < size; idx++) {
					dbValCom = (DbValueComparer)paramLinks.elementAt(idx);
					setParameterValue(dbValCom.columnName, dbValCom.value);
				}
			}
			catch (InvalidParameterException ex) {
				throw new SubLinkError(dbValCom.columnName);
			}
		}
	}

	/**
	 * Registers each group parameter under its upper-cased name with mode 1; names that do not
	 * resolve to a parameter are skipped without error.
	 */
	protected void initGroupParameters() {
		if(groupParams != null && !groupParams.isEmpty()) {
			JetUResourceEntity entry = null;
			for (int idx = 0, size = groupParams.size(); idx < size; idx++) {
				String groupParameter = (String)groupParams.elementAt(idx);
				entry = unvs.getResourceByName(dataSourceName, strQueryName, groupParameter);
				if(entry instanceof JetUParameter) {
					putParameter(groupParameter.toUpperCase(), (JetUParameter)entry, 1);
				}
			}
		}
	}

	/**
	 * Looks each name up in the data source first (or without one when dataSourceName is null),
	 * then falls back to any resource, accepting it only if it is a parameter. After the loop,
	 * database fields and parameters referenced by the collected formulas are added too, so a
	 * formula's inputs get fetched even if they were not requested.
	 */
	protected void initMappingFields() throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
		int size = mappingFlds.size();
		if(dataSourceName == null) {
			fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
		}
		else {
			fmlsContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		}

		JetUResourceEntity entity = null;
		String strName = null;

		String dataSource = this.dataSourceName;
		for (int idx = 0; idx < size; idx++) {
			strName = (String)mappingFlds.elementAt(idx);
			if (dataSource != null) {
				entity = unvs.getResourceByName(dataSource, strQueryName, strName);
			}
			else {
				entity = unvs.getResourceByName(strQueryName, strName);
			}

			if (entity == null) {
				JetUResourceEntity tmp = unvs.getAnyResourceByName(strName);
				if(tmp != null && tmp instanceof JetUParameter) {
					entity = tmp;
				}
			}

			if (entity == null) {
				throw new CannotFindEntity(strName);
			}
			else if (entity instanceof JetUDBField) {
				htDbFields.put(strName, entity);
			}
			else if (entity instanceof JetUFormulaInterface) {
				putFormula(fmlsContainer, strName,
								  (JetUFormulaInterface) entity);
			}
			else if (entity instanceof JetUParameter) {
				putParameter(strName.toUpperCase(), (JetUParameter)entity);
			}
			else {
				assert false: "Unknow type of field";
			}
		}

		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);
	}

	/**
	 * Builds a separate formula container for local links and security formulas, parses it with a
	 * variable table holding only the user name, and rejects any other global variable. Only then
	 * are its fields and referenced parameters added.
	 */
	protected void initLocalWhere() throws QueryWhereFormulaGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, FormulaRingException,
			ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere,
			CannotFindFrmlRefFld, FormulaHasGrammarError {
		if(haveLocalWhere()) {
			htDbFieldsInLocalWhere = new Hashtable();
			fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
			putFormulasInLocalWhereToBuffer();

			//检查本地化条件中是否使用了全局变量
			VarsTable paramTable = new VarsTable();
			paramTable.addOnlyUserName();
			fmlsInLocalWhere.parseFormulas(true, paramTable);
		  	// Cloned so that removing USERNAME does not change the container's own table.
		  	VarsTable global = (VarsTable)fmlsInLocalWhere.getGVarTable().clone();
		  	global.remove("USERNAME");
	  		if (global.size() != 0) {
	  			throw new CannotUseGlobalVarInFrmlWhere();
	  		}

			putFldsInLocalLinkToBuf();
			putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
			putRefParamToBuf(fmlsInLocalWhere);
		}
	}

	/**
	 * True when any link, record filter or security condition must be evaluated on fetched rows.
	 */
	public boolean haveLocalWhere() {
		return !localLinks.isEmpty() || secFilter != null ||
			!localSecurity.isEmpty();
	}

	/**
	 * Adds formulas named by local links and local security conditions; the security-policy names
	 * in mpNames are used only when there is no local security.
	 */
	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {
		if(!localLinks.isEmpty()) {
			JetUResourceEntity entity;
			String linkName;
			int size = localLinks.size();
			DbValueComparer dbValComparer;
			for (int idx = 0; idx < size; idx++) {
				dbValComparer = (DbValueComparer)localLinks.elementAt(idx);
				linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 linkName);
				if (entity instanceof JetUFormulaInterface) {
					putFormula(fmlsInLocalWhere, linkName,
									  (JetUFormulaInterface) entity);
				}
			}
		}

		if(!localSecurity.isEmpty()) {
			JetUResourceEntity entity;
			String linkName;
			int size = localSecurity.size();
			DbValueComparer dbValComparer;
			for (int idx = 0; idx < size; idx++) {
				dbValComparer = (DbValueComparer)localSecurity.elementAt(idx);
				linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 linkName);
				if(entity instanceof JetUFormulaInterface ) {
					putFormula(fmlsInLocalWhere, linkName,
									  (JetUFormulaInterface) entity);
				}
			}
		}
		else if(mpNames != null) {
			JetUResourceEntity entity;
			String mpName;
			int size = mpNames.size();
			for(int idx = 0; idx < size; idx++) {
				mpName = (String)mpNames.elementAt(idx);
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 mpName);
				if(entity instanceof JetUFormulaInterface ) {
					putFormula(fmlsInLocalWhere, mpName,
									  (JetUFormulaInterface) entity);
				}
			}
		}
	}

	/**
	 * Adds the database fields named by local links and security (or by mpNames when there is no
	 * local security), keyed by upper-case resource name.
	 */
	protected void putFldsInLocalLinkToBuf() {
		JetUResourceEntity entity;
		String linkName;
		if(!localLinks.isEmpty()) {
			int size = localLinks.size();
			DbValueComparer dbValComparer;
			for (int idx = 0; idx < size; idx++) {
				dbValComparer = (DbValueComparer)localLinks.elementAt(idx);
				linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 linkName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}

		if(!localSecurity.isEmpty()) {
			int size = localSecurity.size();
			DbValueComparer dbValComparer;
			for (int idx = 0; idx < size; idx++) {
				dbValComparer = (DbValueComparer)localSecurity.elementAt(idx);
				linkName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 linkName);
				if(entity instanceof JetUDBField ) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
		else if(mpNames != null) {
			String mpName;
			int size = mpNames.size();
			for(int idx = 0; idx < size; idx++) {
				mpName = (String)mpNames.elementAt(idx);
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 mpName);
				if(entity instanceof JetUDBField ) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
	}

	/**
	 * Drops local-where formulas that the main container already holds; it walks backwards because
	 * each removal shifts the later indices.
	 */
	protected void purifyFmlsInLocalWhereCon() {
		HashVector fmls = fmlsInLocalWhere.getFormulas();
		String fmlName = null;
		for (int size = fmls.size(), idx = size - 1; idx >= 0; idx--) {
			fmlName = (String)fmls.elementAt(idx);
			if(fmlsContainer.containsReal(fmlName)) {
				fmlsInLocalWhere.removeFrml(fmlName);
			}
		}
	}

	/**
	 * Drops local-where fields whose key is also in htDbFields, so a field is not fetched twice.
	 */
	protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld,
		FormulaHasGrammarError {
		Enumeration enumeration = htDbFieldsInLocalWhere.keys();
		String fldName;
		JetUResourceEntity entity;
		while(enumeration.hasMoreElements()) {
			fldName = (String)enumeration.nextElement();
			entity = (JetUResourceEntity)htDbFieldsInLocalWhere.get(fldName);

			if (htDbFields.containsKey(fldName)) {
				htDbFieldsInLocalWhere.remove(fldName);
			}
		}
	}

	protected abstract void initQuery()	throws LoadUserDataSourceException;

	/**
	 * Call after initialize(), once parameter values are set: column-bound group parameters name
	 * the field they refer to through their value.
	 */
	public void initParameters() throws ParameterNotResolved, CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError {
		putMapFldsInParamToBuff();
	}

	/**
	 * For each registered group parameter computed from a column, its value names a field, formula
	 * or parameter, which is then registered. specialFmls holds only the formulas added here, so
	 * just their references are added afterwards. A missing value throws ParameterNotResolved.
	 */
	protected void putMapFldsInParamToBuff() throws ParameterNotResolved,
		CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError {
		RptFormulaContainer specialFmls = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		if (groupParams != null) {
			String fldName;
			ParamDesc paramDesc;
			JetUResourceEntity entity;
			for (Enumeration enu = paramsBuff.elements(); enu.hasMoreElements(); ) {
				paramDesc = (ParamDesc)enu.nextElement();
				if (groupParams.contains(paramDesc.name.toUpperCase()) && paramDesc.isColumnCal()) {
					fldName = paramDesc.inValue == null ? null : paramDesc.inValue.toUpperCase();

					if (fldName == null) {
						throw new ParameterNotResolved(paramDesc.name);
					}

					entity = unvs.getResourceByName(dataSourceName,
							strQueryName, fldName);
					if (entity == null && groupParams != null && groupParams.contains(paramDesc.name.toUpperCase()) ) {
						throw new CannotFindEntity(fldName);
					}
					if (entity instanceof JetUDBField) {
						htDbFields.put(fldName, entity);
					}
					else if (entity instanceof JetUFormulaInterface) {
						putFormula(fmlsContainer, fldName, (JetUFormulaInterface) entity);
						putFormula(specialFmls, fldName, (JetUFormulaInterface) entity);
					}
					else if (entity instanceof JetUParameter) {
						putParameter(fldName.toUpperCase(), (JetUParameter) entity);
						// A bound parameter's binding is registered as well, under its upper-cased
						// name.
						String binding = ((JetUParameter)entity).getBinding();
						if(binding != null) {
							JetUResourceEntity dependResource = unvs.getMaterialByName(dataSourceName, binding);
							putParameter(binding.toUpperCase(), (JetUParameter)dependResource);
						}
					}
					else {
						assert false: "Unknow type of field";
					}
				}
			}
		}
		putRefFldsToBuf(specialFmls, htDbFields);
		putRefParamToBuf(specialFmls);
	}

	/**
	 * Precedence: a caller connection wins; otherwise the default settings come from the universe
	 * connection, or explicit settings with nulls filled from it. Isolation and read-only are
	 * merged with the universe connection's values, so jCnnt must be non-null on these paths.
	 */
	protected JdbcDatabase createJdbcDatabase(int transactionIsolation, int readOnly){
		if (userDbConnection != null) {
			JdbcDatabase database = new JdbcDatabase(userDbConnection);
			database.setNeedCloseSettingConnection(bNeedCloseSettingConnection);
			return database;
		}

		if (bUseDefaultConnection) {
			strURL = jCnnt.getURL();
			strUID = jCnnt.getUID();
			strPSWD = jCnnt.getPSWD();
			strJdbcDriver = jCnnt.getJdbcDriver();
		}
		else {
			if (strURL == null) {
				strURL = jCnnt.getURL();
			}
			if (strUID == null) {
				strUID = jCnnt.getUID();
			}
			if (strPSWD == null) {
				strPSWD = jCnnt.getPSWD();
			}
			if (strJdbcDriver == null) {
				strJdbcDriver = jCnnt.getJdbcDriver();
			}
		}

		JdbcDatabase database = new JdbcDatabase(strURL, strUID, strPSWD,
												 strJdbcDriver, DbTools.mergeTransactionIsolation(
				jCnnt.getTransactionIsolation(), transactionIsolation),
												 DbTools.mergeReadOnly(jCnnt.getReadOnly(), readOnly));
		database.setNeedCloseSettingConnection(bNeedCloseSettingConnection);

		return database;
	}

	protected abstract void createDbQuery()	throws FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException;

	/**
	 * Empty hook that start() calls before createDbQuery.
	 */
	protected void setUserSupportInfoRptPsql(){

	}
	/**
	 * Snapshots the formula lists after createDbQuery and registers each local-where formula on
	 * the main container as a where formula, using the same security-or-mpNames choice as the
	 * buffer methods.
	 */
	protected void prepareBuffers() {
		vecFormulas = fmlsContainer.getFormulas();
		if (haveLocalWhere()) {
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
			int size = localLinks.size();
			JetUResourceEntity entity;
			String columnName;
			DbValueComparer dbValComparer;
			for (int idx = 0; idx < size; idx++) {
				dbValComparer = (DbValueComparer)localLinks.elementAt(idx);
				columnName = dbValComparer.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 columnName);
				if (entity instanceof JetUFormulaInterface) {
					fmlsContainer.setFormulaWhere(columnName, (JetUFormulaInterface) entity);
				}
			}
			if((size = localSecurity.size()) > 0) {
				for(int idx = 0; idx < size; idx++) {
					dbValComparer = (DbValueComparer)localSecurity.elementAt(idx);
					columnName = dbValComparer.columnName;
					entity = unvs.getResourceByName(dataSourceName, strQueryName,
									 columnName);
					if (entity instanceof JetUFormulaInterface) {
						fmlsContainer.setFormulaWhere(columnName, (JetUFormulaInterface) entity);
					}
				}
			}
			else if(mpNames != null){
				String mpName;
				for(int idx = 0; idx < mpNames.size(); idx++) {
					mpName = (String)mpNames.elementAt(idx);
					entity = unvs.getResourceByName(dataSourceName, strQueryName,
										 mpName);
					if(entity instanceof JetUFormulaInterface ) {
						fmlsContainer.setFormulaWhere(mpName,
									  	(JetUFormulaInterface) entity);
					}
				}
			}
		}
	}

	/**
	 * Registers a parameter once per name. A binding parameter is registered under its upper-cased
	 * name with mode 5; a parameter added with mode 0 and a non-empty column gets mode 4. Referred
	 * parameters are added recursively, except names that are themselves mapped; a cycle ends
	 * because a name already in the buffer returns at once.
	 */
	protected void putParameter(String paramName, JetUParameter param, int how) {
		if(paramsBuff.containsKey(paramName)) {
			return;
		}

		ParamDesc paramDesc = param.getParamDesc();
		paramDesc.setBeColumn(how);
		paramsBuff.put(paramName, paramDesc);

		String binding = paramDesc.getBinding();
		String column = paramDesc.getColumn();
		if(binding != null) {
			JetUParameter dependParameter = (JetUParameter)unvs.getMaterialByName(dataSourceName, binding);
			if(dependParameter != null) {
				ParamDesc dependDesc = dependParameter.getParamDesc();
				dependDesc.setBeColumn(5);
				paramsBuff.put(binding.toUpperCase(), dependDesc);
			}
		}

		// Mode 4 is set on the original parameter's descriptor, not on the bound one.
		if(how == 0 && column != null && column.length() > 0) {
			paramDesc.setBeColumn(4);
		}

		if (param.isReferPara()) {
			Hashtable ht = new Hashtable();
			param.getAllReferP(unvs, dataSourceName, strQueryName, ht);
			Enumeration enu = ht.keys();
			String name;
			while (enu.hasMoreElements()) {
				name = (String)enu.nextElement();
				if(!mappingFlds.contains(name.toUpperCase()))
					putParameter(name.toUpperCase(), (JetUParameter)ht.get(name));
			}
		}
	}

	/**
	 * Default mode 0.
	 */
	protected void putParameter(String paramName, JetUParameter param) {
		putParameter(paramName, param, 0);
	}

	/**
	 * Every key is stored upper-cased, so the name must be upper case; unknown names are ignored.
	 */
	public void setParameterValue(String paramName, DbValue dbValue) throws
			InvalidParameterException {
		ParamDesc paramDesc = (ParamDesc)paramsBuff.get(paramName);
		if (paramDesc != null) {
			paramDesc.set(dbValue);
		}
	}

	/**
	 * Parses the text with ParamDesc.defaultLocale; unknown names are ignored.
	 */
	public void setParameterValue(String paramName, String value) throws
			InvalidParameterException {
		ParamDesc paramDesc = (ParamDesc)paramsBuff.get(paramName);
		if (paramDesc != null) {
			paramDesc.setValue(value, ParamDesc.defaultLocale);
		}
	}

	/**
	 * Copies fields referenced by the container's formulas into buf; an entry already in buf is
	 * kept.
	 */
	protected void putRefFldsToBuf(RptFormulaContainer fmlsCon, Hashtable buf) throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		String fldName;
		JetUResourceEntity entity;
		Hashtable refDbFlds = fmlsCon.getRefDbFlds();
		for (Enumeration enu = refDbFlds.keys(); enu.hasMoreElements(); ) {
			fldName = (String)enu.nextElement();
			entity = (JetUResourceEntity)refDbFlds.get(fldName);

			if (!buf.containsKey(fldName)) {
				buf.put(fldName, entity);
			}
		}
	}

	/**
	 * Registers every parameter referenced by the container's formulas with default mode 0.
	 */
	protected void putRefParamToBuf(RptFormulaContainer fmlsContainer) throws CannotFindFrmlRefFld {
		Hashtable refParameters = fmlsContainer.getRefParameters();
		if (refParameters != null) {
			String paramName;
			JetUParameter param;
			for (Enumeration enu = refParameters.keys(); enu.hasMoreElements(); ) {
				paramName = (String)enu.nextElement();
				param = (JetUParameter)refParameters.get(paramName);

				putParameter(paramName.toUpperCase(), (JetUParameter) param);
			}
		}
	}

	/**
	 * Server-side filtering needs a real SQL query: a result file, a non-default data-source
	 * driver or the object driver flag disables it.
	 */
	public boolean supportServerSubLink(){
		return !bUseResultFile && !bUseDSDriver && !bMirevoOOJdbcDriver;
	}

	public boolean supportOrderBy(){
		return !bUseResultFile && !bUseDSDriver && !bMirevoOOJdbcDriver;
	}

	/**
	 * Resolves the where text at once from the universe under the current data source.
	 */
	public void setWherePortionName(String wherePortionName) {
		strWherePortionName = wherePortionName;
		strWherePortion = unvs.getWherePortion(dataSourceName, strWherePortionName);
	}

	public void setWherePortionString(String wherePortion) {
		strWherePortion = wherePortion;
	}

	public JetUWherePortion getUWherePortion() {
		return unvs.getUWherePortion(dataSourceName, strWherePortionName);
	}

	public String getWherePortionString() {
		return strWherePortion;
	}

	public Vector getSubLinks() {
		return subLinks;
	}

	public Vector[] getOrderBys() {
		return aOrderBys;
	}

	public JetUJDBCConnection getConnection(){
		return jCnnt;
	}

	public String getQueryName(){
		return strQueryName;
	}

	/**
	 * The pair is always stored, but the clause reaches dbQuery only when the query exists and the
	 * string is non-null and non-empty.
	 */
	public void setOrderBy(Vector fldNames, Vector asc) {
		aOrderBys = new Vector[] {fldNames, asc};
		String orderByStr = prepareOrderByString(fldNames, asc);
		if ((dbQuery != null) && orderByStr != null && !orderByStr.equals("")) {
			dbQuery.setOrderByClause(orderByStr);
		}
	}

	/**
	 * Both vectors are read by the same index and must have equal size. Example: names [A, B] and
	 * directions [asc, desc] give "qualA asc,qualB desc", where each name is qualified by
	 * getQaulifiedName. Returns null for a non-JDBC connection.
	 */
	protected String prepareOrderByString(Vector fldNames, Vector asc) {
		JetUConnection jetConn = unvs.getDatabase(dataSourceName).getConnection();
		if (jetConn != null && jetConn instanceof JetUJDBCConnection) {
			this.jCnnt = (JetUJDBCConnection) jetConn;
		}
		else {
			return null;
		}

		StringBuffer orderByStr = new StringBuffer("");
		String fldName;
		String asName;
		for(int idx = 0, size = fldNames.size(); idx < size; idx++) {
			fldName = (String)fldNames.elementAt(idx);
			asName = (String)asc.elementAt(idx);
			fldName = getQaulifiedName(fldName);
			orderByStr.append(fldName);
			orderByStr.append(" ");
			orderByStr.append(asName);
			orderByStr.append(",");
		}

		// This drops the trailing comma; "A asc,B desc," becomes "A asc,B desc". The result is
		// null when the connection is not JDBC, and setOrderBy then sets no order by clause.
		String str = orderByStr.toString();
		if(str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Support info fetched from the caller's connection takes priority; otherwise the universe
	 * connection's info is used.
	 */
	protected JetUSupportInfo getSupportInfo() {
		JetUJdbcSupportInfo jdbcSupportInfo = getUserSupportInfo();
		if (jdbcSupportInfo != null) {
			return jdbcSupportInfo;
		}

		return jCnnt.getSupportInfo();
	}

	/**
	 * Resolves the field as a material first, then as a query resource. A table field becomes
	 * qualified table name + "." + quoted column; a query field uses its correlation name instead
	 * of the table; any other database field is just the quoted column. Returns null when no
	 * database field is found.
	 */
	protected String getQaulifiedName(String fldName) {
		String str = null;
		int pattern = jCnnt.getQualifiedNamePattern();
		JetUSupportInfo info = getSupportInfo();
		String extraNameChars = info.getExtraNameChar();
		String quoteChar = info.getQuoteChar();
		String keywords = info.getExtraKeywords();

		JetUDBField fld = null;
		JetUResourceEntity entity = unvs.getMaterialByName(dataSourceName, fldName);
		if (entity == null || !(entity instanceof JetUDBField)) {
			entity = unvs.getResourceByName(dataSourceName, strQueryName, fldName);
		}

		if(entity != null && entity instanceof JetUDBField) {
			fld = (JetUDBField)entity;
			fldName = fld.getFldName();
			if (fld instanceof JetUField) {
				JetUTableView table = fld.getTable();
				String qualifier = table.getQualifier();
				String owner = table.getOwner();
				String tableName = table.getTableName();
				String resourceName = table.getResourceName();
				String tName = PsqlTable.getQaulifiedName(pattern, qualifier,
						owner, tableName, resourceName,
						extraNameChars, quoteChar, keywords, null) ;

				StringBuffer fldStr = new StringBuffer(tName);
				fldStr.append(".");
				fldStr.append(DbQuery.quotedWhenNeed(fldName, extraNameChars, quoteChar,
													 keywords));
				str = fldStr.toString();
			} else if(fld instanceof JetUFldQueryField){
				// the table's correlation name, else (none given) the table's name
				String aliasName = ((JetUFldQueryField)fld).getCorrName();
				StringBuffer fldStr = new StringBuffer(DbQuery.quotedWhenNeed(aliasName, extraNameChars, quoteChar,
													 keywords));
				fldStr.append(".");
				fldStr.append(DbQuery.quotedWhenNeed(fldName, extraNameChars, quoteChar,
													 keywords));
				str = fldStr.toString();
			}
			else {
				str = DbQuery.quotedWhenNeed(fldName, extraNameChars, quoteChar, keywords);
			}
		}
		else {
			if (entity == null) {
				assert false: "Can not find entity";
			}
			else {
				assert false: "mapping name is not a JetUDBField";
			}
		}

		return str;
	}

	/**
	 * Every registered parameter must have a value before the query is built.
	 */
	protected void checkParameters() throws ParameterNotResolved {
		for (Enumeration enu = paramsBuff.elements(); enu.hasMoreElements(); ) {
			ParamDesc paramDesc = (ParamDesc)enu.nextElement();
			if (paramDesc.inValue == null) {
				throw new ParameterNotResolved(paramDesc.name);
			}
		}
	}

	/**
	 * Order: verify parameters, drop local-where items already fetched by the main buffers, then
	 * build the query and snapshot buffers. The query is built only with a JDBC connection or a
	 * user data source.
	 */
	public void start() throws ParameterNotResolved,
	   FldNotFoundInQuery, SubLinkError, CannotFindFrmlRefFld, FormulaHasGrammarError, LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException {
		if(!bResolveRpt) {
			checkParameters();
		}

		if(haveLocalWhere()) {
			purifyFmlsInLocalWhereCon();
			purifyFldsInLocalWhereCon();
		}

		if(jCnnt != null || bUseUserDataSource) {
			setUserSupportInfoRptPsql();
			createDbQuery();
			prepareBuffers();
			setUserDefinedSqlString();
		}
	}
	protected abstract void setUserDefinedSqlString();
	/**
	 * Returns null unless fetching is enabled. With explicit settings it opens a temporary
	 * connection, reads the info and frees it; any failure is logged at debug level and yields
	 * null, so getSupportInfo falls back to the universe connection.
	 */
	public JetUJdbcSupportInfo getUserSupportInfo() {
		JetUJdbcSupportInfo supportInfo = null;
		if (bFetchSupportInfo && userDbConnection != null) {
			supportInfo = new JetUJdbcSupportInfo();
			supportInfo.fetchJDBCSupportInfo(userDbConnection);
		}
		else if (bFetchSupportInfo && !bUseDefaultConnection) {
			if (strURL == null) {
				strURL = jCnnt.getURL();
			}
			if (strUID == null) {
				strUID = jCnnt.getUID();
			}
			if (strPSWD == null) {
				strPSWD = jCnnt.getPSWD();
			}
			if (strJdbcDriver == null) {
				strJdbcDriver = jCnnt.getJdbcDriver();
			}
			Connection connTemp;
			try
	        {
                connTemp = ConnectionsBroker.getConnection (strURL, strUID, strPSWD,
						strJdbcDriver, jCnnt.getTransactionIsolation(), jCnnt.getReadOnly());

                if(connTemp != null)
		        {
	        	    supportInfo = new JetUJdbcSupportInfo();
		            supportInfo.fetchJDBCSupportInfo(connTemp);
	                ConnectionsBroker.freeConnection (connTemp);
		        }
            }
            catch (Exception ce)
	        {
	            logger.debug(ce);
            }
		}


		return supportInfo;
	}

	/**
	 * Copies new values into the existing links only when both lists have the same size, matching
	 * column by column at the same position. The parameter links are the same objects as these sub
	 * links, so initParamLink then applies the new values; its errors are swallowed.
	 */
	public void updateSubLink(Vector subs) {
		if(subs == null) return;

		DbValueComparer orgComparer;
        DbValueComparer newComparer;

		int size = subs.size();
		int orgSize = subLinks.size();
		if(size == orgSize) {
            for(int n  = 0; n < orgSize; n++) {
            	orgComparer = (DbValueComparer)subLinks.elementAt(n);
				newComparer = (DbValueComparer)subs.elementAt(n);
				if(orgComparer.columnName.equals(newComparer.columnName)) {
					orgComparer.value = newComparer.value;
				}
            }
		}

		try {
			initParamLink();
		} catch (SubLinkError ex) {
		}
	}

	/**
	 * Closes the result set unless dbQuery owns it, captures the generated SQL before closing
	 * dbQuery, and releases a runner result set using the reference saved at the start, since rs
	 * is set to null on the way.
	 */
	public void end() throws SQLException {
		ResultSet runnerRs = rs;
		if (rs != null && (dbQuery == null || dbQuery.getRS() != rs)) {
			try {
				rs.close();
				rs = null;
			}
			catch (Exception e) {
				//ignore
				rs = null;
			}
		}

		if (dbQuery != null && bStarted) {
			bStarted = false;
			if(this.strSqlStatement==null||this.strSqlStatement.trim().length()<=0){
				this.strSqlStatement=this.dbQuery.getSqlStatement(true);
			}
			try {
				dbQuery.close();
				dbQuery = null;
				rs = null;
			}
			catch (Exception e) {
				dbQuery = null;
				rs = null;
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
		}

		if (jreqRunner != null && bRunnerStart) {
			jreqRunner.releaseResultSet(runnerRs);
		}
	}

	/**
	 * Same close rule as end(), leaving dbQuery open.
	 */
	public void closeResultSet() throws SQLException{
		if (rs != null && (dbQuery == null || dbQuery.getRS() != rs)) {
			try {
				rs.close();
				rs = null;
			}
			catch (Exception e) {
				//ignore
				rs = null;
			}
		}
	}

	/**
	 * Only formulas whose parse succeeded are stored; any other throws FormulaHasGrammarError.
	 */
	protected void putFormula(RptFormulaContainer fmlsCon, String fmlName, JetUFormulaInterface entity)
			throws FormulaHasGrammarError {
		if (entity.getFormulaInfo().parseOK) {
			fmlsCon.putFormula(fmlName, entity);
		}
		else {
			throw new FormulaHasGrammarError(fmlName);
		}
	}

	/**
	 * Also turns result-file mode on, which disables server sub links and order by.
	 */
	public void setResultFile(File flResultFile) {
		this.flResultFile = flResultFile;
		bUseResultFile = true;
	}

	/**
	 * Refreshes the cached statement while the query exists; afterwards the last captured or
	 * user-set text is returned.
	 */
	public String getSqlStatement() {
		if (dbQuery != null) {
			this.strSqlStatement= dbQuery.getSqlStatement(true);
			return this.strSqlStatement;
		}
		else {
          return this.strSqlStatement;
		}
	}

	public String getRawSqlStatement() {
		if (dbQuery != null) {
			return dbQuery.getSqlStatement(false);
		}
		else {
			return "";
		}
	}

	/**
	 * A different previous set is closed (errors logged) and dbQuery is refreshed before the new
	 * set is kept.
	 */
	public void setResultSet(ResultSet rs) {
		if (this.rs != null && this.rs != rs) {
			try {
				this.rs.close();
			} catch (Exception e) {
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
			if (dbQuery != null)
				dbQuery.refresh();
		}
		this.rs = rs;
	}

	/**
	 * Returns null when no database field is needed at all, and the caller's set when one was
	 * given. Otherwise the set is created once and reused: from the data-source driver, the result
	 * file, or the query. On SQL, class or parameter-format errors end() releases resources before
	 * rethrowing.
	 */
	public ResultSet getResultSet() throws
			SQLException, ClassNotFoundException, LoadUserDataSourceException, ParameterFormatInvalid {
		try {
            long s = 0;

			if (htDbFields.isEmpty() &&
					(htDbFieldsInLocalWhere == null ||
					htDbFieldsInLocalWhere.isEmpty())) {
				return null;
			}

			if (userResultSet != null) {
				return userResultSet;
			}

			if (rs == null) {
				if (bUseDSDriver) {
					JRColDesc[] arry = getColDescs();
					if (arry != null) {
						String strDSDriver = null;
						JRResultSet resultSet = null;
						try {
							strDSDriver = dsdriver.getClassName();
							String[] params = dsdriver.getParams();
							// The driver class must implement JRResultSet; failures map to codes 0
							// (wrong type), 1 (class not found), 2 (instantiation) and 3 (access).
							Object obj = Class.forName(strDSDriver).newInstance();
							if (obj instanceof JRResultSet) {
								rs = (ResultSet)obj;
								((JRResultSet)rs).initialize(arry, params);
							}
							else {
								throw new LoadUserDataSourceException(0, strDSDriver);
							}
						}
						catch (ClassNotFoundException ex) {
							throw new LoadUserDataSourceException(1, strDSDriver);
						}
						catch (InstantiationException e) {
							throw new LoadUserDataSourceException(2, strDSDriver);
						}
						catch (IllegalAccessException e) {
							throw new LoadUserDataSourceException(3, strDSDriver);
						}
					}
				}
				else if (bUseResultFile) {
					Vector columnMap = getColumnMap();
					rs = new UResultFileResultSet(flResultFile, columnMap);
				}
				else {
                    _getResultSet();
				}
			}

			return rs;
		}
		catch (SQLException ex) {
		    end();
			throw ex;
		}
		catch (ClassNotFoundException ex) {
            end();
			throw ex;
		}
		catch (ParameterFormatInvalid ex) {
			end();
			throw ex;
		}
	}

	/**
	 * With an external runner the generated SQL is handed to it; otherwise dbQuery runs, with user
	 * SQL replacing its statement when set. A stop request leaves rs unchanged.
	 */
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		if (dbQuery != null) {
			if (jreqRunner != null) {
				rs = jreqRunner.getResultSet(dbQuery.getSqlStatement(true));
				bRunnerStart = true;
			}
			else {
				bStarted = true;
				if(bUserSqlStatement) {
					dbQuery.setSqlStatement(strSqlStatement);
				}
				try{
					rs = dbQuery.getResultSet();
				}catch(JRStopEngineException e){
					//ignore
				}
			}
		}
	}

	public Vector getDbFlds() {
		return vecDbFields;
	}

	public int[] getDbFldsBackIndex() {
		return aiDbFieldsBackIndex;
	}

	public Vector getDbFldsInLocalWhere() {
		return vecDbFieldsInLocalWhere;
	}

	public int[] getDbFldsInLocalWhereBackIndex() {
		return aiDbFieldsInLocalWhereBackIndex;
	}

	public RptFormulaContainer getFormulaContainer() {
		return fmlsContainer;
	}

	public HashVector getFormulas() {
		return vecFormulas;
	}

	public HashVector getFormulasInLocalWhere() {
		return vecFormulasInLocalWhere;
	}

	public VarsTable getFormulasGVarTable() {
		return fmlsContainer.getGVarTable();
	}

	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	/**
	 * Upper-cases the name to match the buffer keys.
	 */
	public ParamDesc getParameter(String paramName) {
		return (ParamDesc)paramsBuff.get(paramName.toUpperCase());
	}

	/**
	 * Base engines have no formula where text.
	 */
	public String getFormulaWhere() {
		return null;
	}

	public Vector getLocalLinks(){
		return localLinks;
	}

	public Vector getLocalSecurity() {
		return localSecurity;
	}

	/**
	 * Base engines never report metadata changes.
	 */
	public boolean metaChanged(ResultSet resultSet) throws SQLException {
		return false;
	}

	public int[] updateColMap(ResultSet newRS) throws SQLException {
		return null;
	}

	protected abstract Vector getTotalCols();

	public abstract JRColDesc[] getColDescs();

	/**
	 * Builds one DbColDesc per result column. Each back index maps a 1-based result position to a
	 * 1-based field number, -1 meaning the column is not a main field, in which case the
	 * local-where index is used. Gaps are padded with nulls: a first field numbered 3 gives [null,
	 * null, desc].
	 */
	public Vector getColumnMap(){
		Vector v = null;
		int count = (this instanceof UPsqlQueryEngine) ? vecDbFields.size() : getTotalCols().size();
		if(this instanceof UPsqlQueryEngine && haveLocalWhere()) {
			count += vecDbFieldsInLocalWhere.size();
		}
		v = new Vector();
		DbColDesc desp = null;
		String fieldName = null;
		int index = 0;
		for(int pos = 1; pos <= count; pos++) {
			fieldName = null;
			if (aiDbFieldsBackIndex[pos] != -1) {
				fieldName = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[pos] - 1);
				index = aiDbFieldsBackIndex[pos] - 1;
			}
			else if (haveLocalWhere()) {
				fieldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[pos] - 1);
				index = aiDbFieldsInLocalWhereBackIndex[pos] - 1;
			}

			if(fieldName != null) {
				desp = unvs.getSQLType(dataSourceName, strQueryName, fieldName);
				desp.setColName(fieldName);
				if(index == v.size()) {
					v.add(desp);
				}
				else if(index > v.size()) {
					int size = v.size();
					for(int i = 0; i < index - size; i++) {
						v.add(null);
					}
					v.add(desp);
				}
				else {
					v.setElementAt(desp, index);
				}
			}
		}
		return v;
	}
	/**
	 * Formula names shared by both lists reuse one DbColDesc, which is then added twice;
	 * descriptors of constant formulas are marked constant.
	 */
	public Vector getFmlsColDescs() {
		Vector v = new Vector(5);
		Hashtable fmlsLst = new Hashtable();
		if (vecFormulas != null && vecFormulas.size() != 0) {
			String key = null;
			JetRptFormula obj = null;
			Enumeration enu = vecFormulas.keys();
			DbColDesc desp = null;
			while (enu.hasMoreElements()) {
				key = (String) enu.nextElement();
				obj = (JetRptFormula) vecFormulas.get(key);
				desp = (DbColDesc)fmlsLst.get(key);
				if(desp == null) {
					desp = obj.getColDesc();
					desp.setColName(key);
					fmlsLst.put(key, desp);
				}
				if(obj.isConstant()) {
					desp.setConstant(true);
				}
				v.addElement(desp);
			}
		}
		if (vecFormulasInLocalWhere != null && vecFormulasInLocalWhere.size() != 0) {
			String key = null;
			JetRptFormula obj = null;
			Enumeration enu = vecFormulasInLocalWhere.keys();
			DbColDesc desp = null;
			while (enu.hasMoreElements()) {
				key = (String) enu.nextElement();
				obj = (JetRptFormula) vecFormulasInLocalWhere.get(key);
				desp = (DbColDesc)fmlsLst.get(key);
				if(desp == null) {
					desp = obj.getColDesc();
					desp.setColName(key);
					fmlsLst.put(key, desp);
				}
				if(obj.isConstant()) {
					desp.setConstant(true);
				}
				v.addElement(desp);
			}
		}
		return v;
	}

	/**
	 * Drops references and clears buffers; a started query is ended first, with failures logged at
	 * debug level. The engine cannot be used again afterwards.
	 */
	public void clearMem() {
		unvs = null;
		mappingFlds = null;
		orderBy = null;
		subLinks = null;

		if (htDbFields != null) {
			htDbFields.clear();
		}
		htDbFields = null;

		fmlsContainer = null;

		if (paramsBuff != null) {
			paramsBuff.clear();
		}
		paramsBuff = null;

		if (vecDbFields != null) {
			vecDbFields.removeAllElements();
		}
		vecDbFields = null;

		if (vecFormulas != null) {
			vecFormulas.clear();
		}
		vecFormulas = null;

		if (dbQuery != null && bStarted) {
			try {
				end();
			}
			catch (Exception e) {
				logger.debug(e);
			}
		}
		rs = null;
		jCnnt = null;
	}

	/**
	 * Uses an empty data source name.
	 */
	public static UQueryEngine createEngine(JetUUniverse unvs, String queryName,
			Vector paras, Vector groupParams, Vector subLinks, boolean bUseResultFile)
			throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, CannotFindQuery, SubLinkError{
        return createEngine(unvs, "", queryName, paras, groupParams, subLinks, bUseResultFile);
	}
	public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String queryName,
            Vector paras, Vector groupParams, Vector subLinks,	boolean bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
                   CannotUseGlobalVarInFrmlWhere, FormulaRingException,
                   ParseFormulaFailedException, QueryWhereFormulaGrammarError,
                   FldNotFoundInQuery, CannotFindQuery, SubLinkError{
        return createEngine(unvs, dataSourceName, queryName, paras, groupParams, subLinks, null, bUseResultFile);
    }
	public static UQueryEngine createEngine(JetUUniverse unvs, String queryName,
            Vector paras, Vector groupParams, Vector subLinks, Vector rptSubLinks,	boolean bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
                   CannotUseGlobalVarInFrmlWhere, FormulaRingException,
                   ParseFormulaFailedException, QueryWhereFormulaGrammarError,
                   FldNotFoundInQuery, CannotFindQuery, SubLinkError{
        return createEngine(unvs, "", queryName, paras, groupParams, subLinks, rptSubLinks, bUseResultFile);
    }
	/**
	 * Picks the engine class by the queriable's kind; procedure, user and hierarchical engines get
	 * no report sub links. Returns null for any other kind, and throws CannotFindQuery when the
	 * name does not resolve.
	 */
	public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String queryName,
            Vector paras, Vector groupParams, Vector subLinks, Vector rptSubLinks,	boolean bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
                   CannotUseGlobalVarInFrmlWhere, FormulaRingException,
                   ParseFormulaFailedException, QueryWhereFormulaGrammarError,
                   FldNotFoundInQuery, CannotFindQuery, SubLinkError{
		UQueryEngine engine = null;
		final JetUQueriable queriable = unvs.getQueriableByResourceName(dataSourceName, queryName);
		if(queriable != null) {
			if (queriable instanceof JetUQuery) {
				engine = new UPsqlQueryEngine(unvs, dataSourceName, queryName, paras,
                                              groupParams, subLinks, rptSubLinks, bUseResultFile);
			}
			else if (queriable instanceof JetUFileQuery) {
				engine = new UFileQueryEngine(unvs, dataSourceName, queryName, paras,
										  groupParams, subLinks, rptSubLinks, bUseResultFile);
			}
			else if (queriable instanceof JetUProcedure) {
				engine = new UProcedureEngine(unvs, dataSourceName, queryName, paras,
										   groupParams, subLinks, bUseResultFile);
			}
			else if (queriable instanceof JetUUserDataSource) {
				engine = new UUDSEngine(unvs, dataSourceName, queryName, paras,
						groupParams, subLinks, bUseResultFile);
			} else if(queriable instanceof JetUHierDataSource) {
				engine = new UHDSEngine(unvs, dataSourceName, queryName, paras,
						groupParams, subLinks, bUseResultFile);
			}
		}
		else {
			throw new CannotFindQuery(queryName);
		}
		return engine;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String toString() {
		return super.toString() + '@' + id;
	}

	public DbQuery getDBQuery() {
		return dbQuery;
	}

    public boolean isMirevoOOJDBCDriver() {
        return this.bMirevoOOJdbcDriver;
    }

	/**
	 * Returns null when the check throws a UserException, which is logged.
	 */
	public HashVector checkDAG(Frame parent, Hashtable dgrms,
							   Vector errMsg, Hashtable errCons) {
		HashVector relation = null;
		try {
			relation = fmlsContainer.checkDAG(parent, dgrms, errMsg, errCons);
		}
		catch (UserException e) {
			if(JRLog.isError(2))	{
	        	JRLog.error(2, e);
			}
		}

		return relation;
	}

	public Hashtable getFormulaToSection() {
		return fmlsContainer.getFormulaToSection();
	}

	public void setDbBufferInfo(int[] buffInfo) {
		dbBufferInfo = buffInfo;
	}

	public void setResolveRpt(boolean isReslove){
		bResolveRpt = isReslove;
	}
	/**
	 * Forwards the name to the SQL query or hierarchical source before storing it.
	 */
	public void setRptUserName(String sec){
		if (this instanceof UPsqlQueryEngine) {
			((UPsqlQueryEngine)this).psqlQuery.setRptUserName(sec);
		}
		else if (this instanceof UHDSEngine) {
			((UHDSEngine)this).uHDS.setRptUserName(sec);
		}
		rptUserName=sec;
}
	public String getRptUserName(){
		return rptUserName;
}
	/**
	 * Stored for subclasses to add to their query.
	 */
	public void setAddtionWhereString(String str){
		this.pushDownWhereString= str;

	}
	/**
	 * _getResultSet then replaces the query's statement with this text.
	 */
	public void setSQLStatement(String str){
		this.bUserSqlStatement=true;
		this.strSqlStatement=str;
	}
	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig){
		this.jdbcDriversConfig=jdbcDriversConfig;
	}

}
