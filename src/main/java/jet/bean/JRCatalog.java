package jet.bean;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.ReportEnv;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.universe.ConnectionDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;

/**
 * Catalog bean.  A catalog contains the database connection and the meta data used to generate report document, 
 * for example, connection setting, file queries, where portions. This class is used to manage a catalog.
 *
 */
public class JRCatalog 
{ 
    /**
     * Log levels passed to setShowInfoLevel; the gap between 1 and 4 is kept as it stands.
     */
    public static final int vOff = 0;
    public static final int vDebug = 1;	
    public static final int vError = 4;
    
    /**
     * Table types accepted by addTableViews through nTableType.
     */
    public static final int TYPE_TABLE = 1;
    public static final int TYPE_VIEW = 2;

   /**
    * Empty rather than null, so initialize() always passes a string to ReportEnv.checkEnv.
    */
   private String reportHome = "";
   private String catName = "";

   protected boolean bInitialized =false;

   /**
    * JetUniverse used by the catalog
    */
   protected JetUUniverse universe = null;
   /**
    * JetDatabase of the catalog. 
    */
   protected JetUDatabase database = null;
   
   /**
    * Static logger shared by all catalogs.
    */
   private static JRLogger logger = JRLogger.getLogger(JRCatalog.class.getName());
	
	/**
	 * Runs once per instance; bInitialized stays false when the environment check fails, so the
	 * next call retries it.
	 */
	protected void initialize() throws JRCatalogException
	{
		// A non-null result is the problem description; null means the environment is usable.
		String strMessage = ReportEnv.checkEnv(reportHome);
		if (strMessage!=null)
		{
			throw new JRCatalogException(JRCatalogException.SYSTEM_INITIALIZE_ERROR, strMessage);
		}
		bInitialized = true;
	}

	/**
	 * Get the report home
	 * @return The report home
	 */
	public String getReportHome() {
		return reportHome;
	}

	/**
	 * Set the report home
	 * @param reportHome
	 */
	public void setReportHome(String reportHome) {
		this.reportHome = reportHome;
	}

    /**
     * Set the catalog name.  A <code>.cat</code> suffix will be added automatically if missing, and the name
     * is turned into an absolute path. All the meta data is stored into this file.
     * @param strName The catalog name.
     */
    public void setCatName(String strName) 
    {
        catName = strName;
        if (catName != null)
        {
			// The suffix check is case sensitive, so "a.CAT" becomes "a.CAT.cat".
			if (!catName.endsWith(".cat"))
				catName = catName + ".cat";
			// Resolved against the current working directory at call time, e.g. "sales" run from
			// /home/r gives /home/r/sales.cat.
			File file = new File(catName);
			catName = file.getAbsolutePath();
        }
    }

	/**
	 * Get the filename of the catalog
	 * @return the filename of the catalog
	 */
    public String getCatName() 
    {
        return catName;
    }
    
    /**
     * Get the universe used by the catalog
     * @return the universe
     */
    JetUUniverse getUniverse()
    {
    	return universe;
    }

    /**
     * Create a new catalog and save it.  Throw an JRCatalogException if the catalog can not be created 
     * or saved correctly.
     * @throws JRCatalogException
     */
    public void newCatalog() throws JRCatalogException
    {
		if (!bInitialized)
			initialize();
        // setCatName("") leaves an empty name, since only null skips the suffix step; but an empty
        // name becomes ".cat" made absolute, so this check mainly catches null and the initial
        // value.
        if (catName == null || catName.equals(""))
        {
            throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);
        }
        // Checked before building so an existing catalog is never overwritten by a default one.
        if (!JetUUniverse.canCreateCatalog(catName))
        {
        	throw new JRCatalogException(JRCatalogException.CREATE_CAT_ERROR);
        }
        universe = JetUUniverse.BuildDefaultUniverse(catName);
        database = universe.getDatabase();
        // The new catalog is written to disk at once; a save failure leaves universe set even
        // though the file may not exist.
        saveCatalog();
    }

    /**
     * Load an existing catalog.  Throw an JRCatalogException if the catelog name is null or the catalog can not be
     * read correctly.
     * @throws JRCatalogException
     */
    public void loadCatalog() throws JRCatalogException
    {    
		if (!bInitialized)
			initialize();
    	if (catName == null || catName.equals(""))
    	{
    		throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);    		
    	}

        try
        {
            // On failure universe and database keep their previous values, so an earlier loaded
            // catalog stays in use.
            universe = JetUUniverse.LoadUniverse(catName);
            database = universe.getDatabase();
        }
        catch (ReadFailureException rfe)
        {
            throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR, rfe.getMessage());
        } 
        catch (UniverseFileException ufe)
        {
            throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR, ufe.getMessage());
        }
    }
    
    /**
     * Save the current catalog.  If no catalog is loaded, throw an JRCatalogException.
     * @throws JRCatalogException
     */
    public void saveCatalog() throws JRCatalogException
    {
    	// Every method that touches database checks universe first; database is only set together
    	// with universe in newCatalog and loadCatalog.
    	if (universe == null)
    	{
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	}
    
    	try
    	{
    		universe.Save();
    	}    	
    	catch (WriteFailureException wfe)
    	{
    		throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, wfe.getMessage());
    	}
    	catch (FMLFileException fle)
    	{
    		throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, fle.getMessage());   		
    	}  	
    }
    
    /**
     * Save the current catalog to the specified name. If the catalog is not exists, 
     * throw an JRCatalogException.
     * @param strPathName
     * @throws JRCatalogException
     */
    public void saveCatalogAs(String strPathName) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
       	try
    	{
    		if (strPathName==null)
    			throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);
        	// Unlike setCatName, the path is not made absolute; a bare name gives a null parent
        	// directory for Save.
        	if (!strPathName.endsWith(".cat"))
        		strPathName = strPathName + ".cat";
    		File file = new File(strPathName);
    		// The catalog's own name held in catName is not changed, so a later saveCatalog writes
    		// to the original file.
    		universe.Save(file.getParent(), file.getName());
    	}
    	catch (WriteFailureException wfe)
    	{
    		throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, wfe.getMessage());
    	}
    	catch (FMLFileException fle)
    	{
    		throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, fle.getMessage());   		
    	}  	
    }
    
    /**
     * Close the catalog.
     */
    public void closeCatalog()
    {
    	if (universe!=null)
    	{
    		// database is left pointing at the old database; the universe null checks in other
    		// methods keep it from being used.
    		universe.clearMem();
    		universe = null;
    	}
    }

    /**
     * Add a where portion into the database.
     * @param strName The name of the where portion
     * @param strQueryName The SQL name of the where portion
     * @param strContent The where portion
     * @throws JRCatalogException
     */
    public void addWherePortion(String strName, String strQueryName, String strContent) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	StringBuffer buf = new StringBuffer();
    	// buf receives the reason for rejection and becomes the exception detail.
    	if (!database.IsWherePortionNameOK(strName, buf))
    		throw new JRCatalogException(JRCatalogException.WHEREPORTION_NAME_ERROR, buf.toString());

    	// The empty second argument is passed the same way in all where portion and connection
    	// constructors here.
    	JetUWherePortion wherePortion = new JetUWherePortion(strName, "", strContent);
    	wherePortion.setQueryName(strQueryName);
    	database.addWherePortion(wherePortion);	
    }
    
    /**
     * Add a dynamic where portion into the database.
     * @param strName The name of the where portion
     * @param strQueryName The SQL name of the where portion
     * @param groups A vector of the where portion groups
     * @throws JRCatalogException
     */
    public void addWherePortion(String strName, String strQueryName, Vector groups) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	StringBuffer buf = new StringBuffer();
    	if (!database.IsWherePortionNameOK(strName, buf))
    		throw new JRCatalogException(JRCatalogException.WHEREPORTION_NAME_ERROR, buf.toString());

    	JetUWherePortion wherePortion = new JetUWherePortion(strName, "", groups);
    	wherePortion.setQueryName(strQueryName);
    	database.addWherePortion(wherePortion);	
    }
    
    /**
     * Modify an existing static where portion 
     * @param strResourceName The resource name of the where portion to be modified.
     * @param strQueryName The SQL name of the where portion.
     * @param strContent The contant of the where portion.
     * @throws JRCatalogException
     */
    public void modifyWherePortion(String strResourceName, String strQueryName, String strContent) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUWherePortion wp = database.getWherePortionByResourceName(strResourceName);
    	if (wp==null)
    		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
    	// The change is only in memory until saveCatalog or saveCatalogAs is called, as with all
    	// other edits in this class.
    	wp.setWherePortion(strContent);
    	wp.setQueryName(strQueryName);
    }
    
    /**
     * Modify an existing dynamic where portion 
     * @param strResourceName The resource name of the where portion to be modified.
     * @param strQueryName The SQL name of the where portion.
     * @param groups The groups of the where portion
     * @throws JRCatalogException
     */
    public void modifyWherePortion(String strResourceName, String strQueryName, Vector groups) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUWherePortion wp = database.getWherePortionByResourceName(strResourceName);
    	if (wp==null)
    		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
    	wp.setGroups(groups);
    	wp.setQueryName(strQueryName);
    }

    /**
     * Delete a where portion.
     * @param strResourceName The resource name of the where portion to be deleted.
     * @throws JRCatalogException
     */
    public void deleteWherePortion(String strResourceName) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);    	
    	JetUWherePortion wp = database.getWherePortionByResourceName(strResourceName);	    
    	if (wp==null)
    		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
    	database.removeWherePortion(wp);
    }

    /**
     * Get the string of the specified where portion.
     * @param strResourceName 
     * @return the string of the specified where portion.
     * @throws JRCatalogException
     */
    public String getWherePortionsSQL(String strResourceName) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUWherePortion wp = database.getWherePortionByResourceName(strResourceName);
    	if (wp==null)
    		throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
    	return wp.getWherePortion();
    }
    
    /**
     * Add a SQL query (Customer SQL) to the current connection.
     * @param strName The name to be shown in the field list.
     * @param file The sql file file
     * @throws JRCatalogException
     */
    public void addFileQuery(String strName, File file) throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		// This buffer is created and discarded; cHasStarRef below is also never read.
		new StringBuffer();
    	JetUConnection curConn = null;

		final int cHasStarRef = 1;

        curConn = database.getConnection();
        if(curConn == null)
        {
            throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
        }

    	StringBuffer strBuf = new StringBuffer();
        // Name uniqueness is checked within the current connection only.
        if(!database.IsFileQueryNameOK(curConn.getResourceName(), strName, strBuf))
        {
            throw new JRCatalogException(JRCatalogException.FILEQUERY_NAME_ERROR);
        }

        FileQuery fileQuery=null; 
        
		try
		{
			// A null file gives a NullPointerException here rather than a JRCatalogException.
			fileQuery = FileQuery.createFileQuery(file.getPath(), universe);
			curConn.addFileQuery(strName, fileQuery);
		}
		catch(BadFileQueryException fqe)
		{
			throw new JRCatalogException(JRCatalogException.CREATE_FILEQUERY_FAILED, fqe.getMessage());
		}
	}
	
   /**
    * Add Tables or Views into the current connection.
    * @param strCatalogName The tables' catalog name
    * @param strSchemaPattern The table/view schema pattern
    * @param strTablePattern String, the table pattern
    * @param nTableType int, the table type, either table or view, see TYPE_TABLE and TYPE_VIEW
    * @return a Vector of resource names of the tables or views added for succes. The list of 
    * the resource name doesn't mean the tables or views are added into the catalog. It only
    * means the tables or views are allowed to be added.
    * @throws JRCatalogException
    */
	public Vector addTableViews(String strCatalogName, String strSchemaPattern, String strTablePattern,  int nTableType) throws JRCatalogException
	{
      	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	Vector v=null;
    	try
    	{
    		v = universe.addTableViews(strCatalogName,
					database.getResourceName(), strSchemaPattern,
					strTablePattern, nTableType);
    	}
    	catch (AddTableViewException atve)
    	{
    		// Error types other than 0, 1 and 2 fall out of the switch, and the method then
    		// returns null instead of throwing.
    		switch(atve.getErrorType())
    		{
    		// Type 0 keeps the original message as detail; the other two map to fixed codes
    		// without detail.
    		case 0:
    			throw new JRCatalogException(JRCatalogException.UNKNOWN_ERROR, atve.getMessage());
    		case 1:
    			throw new JRCatalogException(JRCatalogException.INVALID_TABLETYPE);
    		case 2:
    			throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
    		}
    	} catch (ClassNotFoundException ce)
    	{
    		throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR, ce.getMessage());
		} catch (SQLException sqle) 
		{
			throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR, sqle.getMessage());
		}
		// The returned names only show which tables or views may be added, not that they were
		// stored.
		return v;
	}
	
	/**
	 * Delete a file query from the current connection.
	 * @param strResourceName The resource name of the file query.
	 * @throws JRCatalogException
	 */
	public void deleteFileQuery(String strResourceName) throws JRCatalogException
	{
       	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUConnection conn = database.getConnection();
    	if (conn==null)
    		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
    	JetUFileQuery file = conn.GetFileQueryByResourceName(strResourceName);
    	if (file==null)
    		throw new JRCatalogException(JRCatalogException.FILEQUERY_NOT_EXISTS);
    	conn.removeFileQuery(file);	    	
    }
    
    /**
     * Get the SQL command string of the specified file query.
     * @param strResourceName The resource name of the file query.
     * @return The SQL command string.
     * @throws JRCatalogException
     */
    public String getFileQuerySQL(String strResourceName) throws JRCatalogException
    {
       	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUConnection conn = database.getConnection();
    	if (conn==null)
    		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
    	JetUFileQuery file = conn.GetFileQueryByResourceName(strResourceName);	    	
    	if (file==null)
    		throw new JRCatalogException(JRCatalogException.FILEQUERY_NOT_EXISTS);
    	return file.getSQLString();
    }

    /**
     * Remove a SF data source from the current catalog.
     * @param strResourceName The resource name
     * @return true for sucess false for failure.
     * @throws JRCatalogException
     */
    public boolean removeSFDataSource(String strResourceName) throws JRCatalogException
    {
       	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	return database.removeDataSource(strResourceName);
    }
    
    /**
     * Add a connection to the current universe.
     * @param connectionDesc ConnectionDesc.
     * @throws JRCatalogException
     */

    public void addConnection(ConnectionDesc connectionDesc) throws JRCatalogException
    {
       	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	// A catalog holds at most one connection; it must be deleted before another is added.
    	if (database.getConnections().size()>0)
    		throw new JRCatalogException(JRCatalogException.ONE_CONNECTION);
    	StringBuffer msg = new StringBuffer();
    	if (!database.IsConnectionNameOK(connectionDesc.strName, msg))
    		throw new JRCatalogException(JRCatalogException.CONNECTION_NAME_ERROR);
        try
        {
            // Building the connection may contact the driver, hence the SQL and class-loading
            // failures caught below.
            JetUJDBCConnection roffDesc = new JetUJDBCConnection(connectionDesc.strName,"", connectionDesc.strURL,connectionDesc.strUser,connectionDesc.strPassword, 0, connectionDesc.strDriver);
            database.addConnection(roffDesc);
        }
        catch(SQLException sqle)
        {
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR, sqle.getMessage());
        } catch (ClassNotFoundException ce)
        {
            throw new JRCatalogException(JRCatalogException.CONNECTION_FAILURE_ERROR, ce.getMessage());
        }    			
    }
    
    /**
     * Modify the current connection and fetch its support info.  The connection information is specified
     * by <code>connectionDesc</code>.
     * @param connectionDesc ConnectionDesc.
     * @throws JRCatalogException
     */
    public void modifyConnection(ConnectionDesc connectionDesc) throws JRCatalogException
    {
    	modifyConnection(connectionDesc, true);
    }
    
    /**
     * Modify the current connection. The connection information, including the user name and
     * password, is specified by <code>connectionDesc</code>.
     * @param connectionDesc
     * @param blnUpdateUserInfo Whether to fetch the support info of the modified connection.
     * @throws JRCatalogException
     */
	public void modifyConnection(ConnectionDesc connectionDesc, boolean blnUpdateUserInfo)
			throws JRCatalogException {
		if (universe == null)
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		// The cast assumes the single connection is JDBC; another connection type gives a
		// ClassCastException.
		JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
		if (conn == null)
			throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
		// All fields are replaced before the fetch, so a failed fetch still leaves the new
		// settings in place.
		conn.setResourceName(connectionDesc.strName);
		conn.setURL(connectionDesc.strURL);
		conn.setUID(connectionDesc.strUser);
		conn.setPSWD(connectionDesc.strPassword);
		conn
				.setJdbcDriver(connectionDesc.strDriver);
		// Passing false skips contacting the database, useful when the server is not reachable
		// yet.
		if (blnUpdateUserInfo) {
			try {
				conn.fetchSupportInfo();
			} catch (SQLException sqle) {
				throw new JRCatalogException(
						JRCatalogException.CONNECTION_FAILURE_ERROR, sqle
								.getMessage());
			} catch (ClassNotFoundException ce) {
				throw new JRCatalogException(
						JRCatalogException.CONNECTION_FAILURE_ERROR, ce
								.getMessage());
			}
		}
	}
    
    /**
     * Modify the user name and password of the current database connection.
     * @param user The new UID
     * @param pwd The new PSWD
     * @throws JRCatalogException
     */
    public void modifyUserInfo(String user, String pwd) throws JRCatalogException
    {
    	// Checked before the catalog check, so null input is reported even with no catalog loaded.
    	if (user==null || pwd==null)
    		throw new JRCatalogException(JRCatalogException.INVALID_USERINFO);
   	   	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUJDBCConnection conn = (JetUJDBCConnection)database.getConnection();
    	if (conn==null)
    		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
		conn.setUID(user);
		conn.setPSWD(pwd);
    }
    
    /**
     * Delete the connection.
     * @throws JRCatalogException
     */
    public void deleteConnection() throws JRCatalogException
    {
       	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
    	JetUJDBCConnection conn = (JetUJDBCConnection)database.getConnection();
    	if (conn==null)
    		throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
    	database.removeConnection(conn);
    }
    
    /**
     * Get the connection's description. The password is not included.
     * @return the connection's description
     * @throws JRCatalogException
     */
    public ConnectionDesc getConnectionDesc() throws JRCatalogException
    {
    	if (universe == null)
    		throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		// Returns null, not an exception, when the catalog has no connection.
		ConnectionDesc connDesc = null;
    	JetUJDBCConnection conn = (JetUJDBCConnection)database.getConnection();
    	if (conn!=null)
    	{
    		connDesc = new ConnectionDesc();
    		connDesc.strName = conn.getResourceName();
    		connDesc.strURL = conn.getURL();    		
    		connDesc.strUser = conn.getUID();
    		// The password is deliberately left out of the description.
    		connDesc.strDriver = conn.getJdbcDriver();
    	}
    	return connDesc;
    }
 
    /**
     * Specify the debug level for the log.
     * @param level The debug level.  You can set it to one of vOff, vDebug, vError.
     */
	public void setShowInfoLevel(int level) {
		// The level is static in JRLogger, so it affects every catalog, not just this one.
		JRLogger.setDebugLevel(level);
	}

	/**
	 * Config the log file.
	 * @param strFile
	 * @return true for succeeded, or false for error.
	 */
    public boolean setLogFile(String strFile)
    {
        return JRLoggingUtil.configLog(strFile);
    }  

    /**
     * Set the current data source.
     * @param resourceName
     */
    public void setCurrentDataSource(String resourceName)
    {
    	// No universe check here: calling this before a catalog is loaded throws
    	// NullPointerException. An unknown name may leave database null for later calls.
    	database = universe.getDatabase(resourceName);
    }
    
}
