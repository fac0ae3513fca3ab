/*
 * Builds a SQL SELECT statement from table links, joins, computed columns and clause strings,
 * caches the text, and runs it over a JDBC connection obtained from a JdbcDatabase. Every setter
 * that changes the text sets the dirty flag. getSqlStatement rebuilds only when that flag is set
 * or the formatted choice changes, and getResultSet runs execute when the query is dirty or has
 * not yet run. execute closes the previous statement and result set, connects on demand, and then
 * takes one of two paths. An object-statement connection receives the table links directly. Any
 * other connection gets a plain JDBC statement whose fetch size, timeout and row limit come from a
 * drivers config. cancel sets a flag that execute checks around running the statement, and it
 * cancels a live statement when the config allows it.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbQuery implements QueryIntf {
   /**
    * Serves only as the default for suffix, while prefix defaults to empty. prefix, suffix and
    * castPrefix go to quotedWhenNeed for every table column and every computed column alias.
    */
   private static String quote = "\"";

   private String prefix = "";

   private String suffix = quote;

   private String castPrefix = "";

   /**
    * When true, getSqlStatement returns sqlText as it was set, without building. Only
    * setFileQueryId sets it, and nothing here resets it.
    */
   public boolean isFileQuery = false;

   /**
    * When non-null and non-empty, execute sets it as the catalog on the database before getting a
    * connection, so changing it needs no rebuild of the text.
    */
   public String strCatalogName = null;

   // *** User Query related information ***
   private boolean userCreatedQuery = false;

   /**
    * A non-empty value is returned by getSqlStatement in place of a built statement. It is checked
    * after the file and user-created flags.
    */
   private String userDefinedQueryStmt = "";

   private JdbcDatabase database;

   /**
    * Snapshot of the SELECT ... FROM text taken during a build, before any WHERE is added. It
    * stays null until the first full build.
    */
   private String selectFromClause;

   private String whereClause = "";

   /**
    * Used instead of whereClause when getSqlStatement is called with formatted false.
    */
   private String rawWhereClause = "";

   private String orderByClause = "";

   private String groupByClause = "";

   private String havingClause = "";

   /**
    * Holds DbTableLink elements. They supply the select list and FROM list when no joins are set,
    * and they are handed to object statements in execute.
    */
   private Vector tableLinks = new Vector();

   private Vector computedColumns = new Vector();

   private Statement statement = null;

   private ResultSet resultSet = null;

   private JoinsIntf joins = null;

   /**
    * Holds both the text supplied through setSqlStatement for file and user-created queries and
    * the cached result of a build. A build overwrites it.
    */
   private String sqlText = "";

   private String rawSqlStatement = "";

   /**
    * Appended verbatim after HAVING. When non-empty and a userQuery is set, the select list comes
    * from that query. setUnion leaves dirty as it is, so a new union is built in only once another
    * setter or refresh sets dirty.
    */
   private String unionClause = "";

   /**
    * Starts true so that the first getSqlStatement builds. Only the end of a full build clears it.
    */
   private boolean dirty = true;

   /**
    * Records which WHERE variant the cached text used. A request with the other value forces a
    * rebuild.
    */
   private boolean sqlFormatted = true;

   private boolean executed = false;

   private boolean distinct = false;

   /**
    * Kept in the range 0 to 2 by setQlfOpt and passed to DbTableLink when forming qualified names
    * and table references.
    */
   private int qualifierOption = 0;

   /**
    * This and the transient fields below are forwarded only to ObjectStatement on the
    * object-connection path of execute.
    */
   private transient Hashtable params = null;

   private transient Hashtable whereFilter = null;

   private transient JetRptFormula rptFormula = null;

   private transient JavaFormula javaFormula = null;

   private transient DbRecordModel recordModel = null;

   private transient int[] bufferInfo = null;

   private transient Vector joinInfo = null;

   private JetUQuery userQuery = null;

   private SQLMapInfo sqlMapInfo = null;

   /**
    * Extra condition merged into the WHERE clause. Null or empty means none.
    */
   private String additionalWhere;

   private JdbcDriversConfig driverConfig;
   
   /**
    * The class object is resolved once through class$ and cached in the static field, and its name
    * selects the logger.
    */
   private static JRLogger logger = JRLogger.getLogger((DbQuery.class$jet$connect$DbQuery == null
            ? (DbQuery.class$jet$connect$DbQuery = class$("jet.connect.DbQuery")) : DbQuery.class$jet$connect$DbQuery)
            .getName());
   /**
    * Sentinel that means no limit for maxDuration and maxRows. Either field with this value is not
    * pushed to the statement.
    */
   public static final int LimitessValue=-1;        

   /**
    * Passed to setQueryTimeout, which JDBC takes in seconds. It defaults to 0, and a timeout of 0
    * means no limit in JDBC, as does setMaxRows(0).
    */
   private int maxDuration;
   private int maxRows;
   /**
    * Recorded during execute from the driver config and reported by the isPushDowan accessors.
    * They stay false until a plain JDBC statement has been set up.
    */
   private boolean pushDownDuration;
   private boolean pushDownMaxRows;
   /**
    * Nothing here clears this flag. Once it is set, every later execute on the plain JDBC path
    * throws JRStopEngineException.
    */
   private boolean cancelled=false;
   
   public DbQuery(JdbcDatabase p_Database) {
      this.database = p_Database;
   }

   /**
    * The quoting strings passed here replace the defaults used by quotedWhenNeed.
    */
   public DbQuery(JdbcDatabase p_Database, String p_prefix, String p_suffix,
         String p_castPrefix) {
      this(p_Database);
      this.prefix = p_prefix;
      this.suffix = p_suffix;
      this.castPrefix = p_castPrefix;
   }

   public void appendTable(DbTableLink tableLink) {
      dirty = true;
      tableLinks.addElement(tableLink);
   }

   /**
    * Despite its name, this overload adds a computed column, exactly as appendComputedColumn does.
    */
   public void appendTable(DbCompCol newCol) {
      dirty = true;
      computedColumns.addElement(newCol);
   }

   /**
    * Appends a computed column to the query.
    * 
    * @param newCol A new computed column.
    */
   public void appendComputedColumn(DbCompCol newCol) {
      dirty = true;
      computedColumns.addElement(newCol);
   }

   /**
    * Returns the SELECT ... FROM part of the last built statement.
    * 
    * @return A String containing the clause.
    */
   public String getSelectFromClause() {
      return selectFromClause;
   }

   /**
    * Set Where Clause String.
    * 
    * @aWhereClause A String containing the Where clause.
    */
   public void setWhereClause(String aWhereClause) {
      dirty = true;
      if (aWhereClause == null)
         whereClause = "";
      else
         whereClause = aWhereClause;
   }

   /**
    * Returns Where Clause.
    * 
    * @return A String containing the Where clause.
    */
   public String getWhereClause() {
      return whereClause;
   }

   /**
    * Set Where Clause String.
    * 
    * @aRawWhereClause A String containing the Where Clause without Filter.
    */
   public void setRawWhereClause(String aRawWhereClause) {
      dirty = true;
      if (aRawWhereClause == null)
         rawWhereClause = "";
      else
         rawWhereClause = aRawWhereClause;
   }

   /**
    * Returns Where Clause without filter.
    * 
    * @return A String containing the Where clause.
    */
   public String getRawWhereClause() {
      return rawWhereClause;
   }

   /**
    * Sets Order By Clause.
    * 
    * @param anOrderByClause A String containing the Order By clause.
    */
   public void setOrderByClause(String anOrderByClause) {
      dirty = true;
      if (anOrderByClause == null)
         orderByClause = "";
      else
         orderByClause = anOrderByClause;
   }

   public boolean isDistinct() {
      return distinct;
   }

   public void setDistinct(boolean distinct) {
      dirty = true;
      this.distinct = distinct;
   }

   /**
    * Sets Group By Clause.
    * 
    * @param aDbGroupByClause A String containing the Group By clause.
    */
   public void setGroupByClause(String aDbGroupByClause) {
      dirty = true;
      if (aDbGroupByClause == null)
         groupByClause = "";
      else
         groupByClause = aDbGroupByClause;
   }

   /**
    * Sets Having Clause.
    * 
    * @param aHavingClause A String containing the Having clause.
    */
   public void setHavingClause(String aHavingClause) {
      dirty = true;
      if (aHavingClause == null)
         havingClause = "";
      else
         havingClause = aHavingClause;
   }

   /**
    * Set joins.
    * 
    * @param aJoins A Joins object.
    */
   public void setJoinsIntf(JoinsIntf aJoins) {
      dirty = true;
      joins = aJoins;
   }

   /**
    * Does not set dirty because the catalog is applied at connection time, not written into the
    * SQL text.
    */
   public void setDbCatalogName(String p_catalogname) {
      strCatalogName = p_catalogname;
   }

   /**
    * Sets a complete SQL statement.
    * 
    * @param aSqlStatement A String containing the SQL statement.
    */
   public void setSqlStatement(String aSqlStatement) {
      sqlText = aSqlStatement;
      dirty = true;
   }

   public void setRawSqlStatement(String aSqlStatement) {
      rawSqlStatement = aSqlStatement;
      dirty = true;
   }

   public void setFileQueryId() {
      isFileQuery = true;
   }

   /**
    * Set SQL Statement created by a User.
    * 
    * @param aUserCreatedQuery A boolean value to indicate whether the query was
    * created by a Designer or User.
    */
   public void setUserCreatedQuery(boolean aUserCreatedQuery) {
      userCreatedQuery = aUserCreatedQuery;
   }

   public void setUserDefinedQueryStmt(String anUserDefinedQueryStmt) {
      userDefinedQueryStmt = anUserDefinedQueryStmt;
   }

   /**
    * Stored for the object-statement path only; no plain JDBC statement reads it.
    */
   public void setObjParams(Hashtable p_params) {
      params = p_params;
   }

   public void setDbBufferInfo(int[] p_bufferInfo) {
      bufferInfo = p_bufferInfo;
   }

   public void setWhereFilter(Hashtable p_whereFilter) {
      whereFilter = p_whereFilter;
   }

   public void setFormulaWhereInfo(JetRptFormula p_rptFormula,
         JavaFormula p_javaFormula, DbRecordModel p_recordModel) {
      rptFormula = p_rptFormula;
      javaFormula = p_javaFormula;
      recordModel = p_recordModel;
   }

   public void setJoinInfo(Vector p_joinInfo) {
      joinInfo = p_joinInfo;
   }

   public void setQuery(JetUQuery p_query) {
      userQuery = p_query;
   }

   public JetUQuery getQuery() {
      return userQuery;
   }

   /**
    * Returns a composite SQL statement.
    * 
    * @return A String containing the SQL statement.
    */
   public String getSqlStatement() {
      return getSqlStatement(true);
   }

   /**
    * Returns a composite SQL statement. If formatted is true returns a
    * formatted SQL statement, if formatted is false returns raw SQL statement.
    * 
    * @param formatted Indicates whether returns formatted or raw SQL statement.
    * @return A String containing the SQL statement.
    */
   public String getSqlStatement(boolean formatted) {
      int size;
      int i;

      // Cache hit. For example, after getSqlStatement(true) a call to getSqlStatement(false)
      // rebuilds with rawWhereClause even when nothing else changed.
      if (dirty == false && formatted == sqlFormatted) {
         return sqlText;
      }

      // These early returns leave dirty, sqlFormatted and selectFromClause untouched, so the same
      // text comes back on every call.
      if (isFileQuery) {
         if (logger.isDebugEnabled())
            logger.debug("FileSQL statment\n" + sqlText);
         return sqlText;
      }

      if (userCreatedQuery) {
         if (logger.isDebugEnabled())
            logger.debug("User created SQL statement\n" + sqlText);
         return sqlText; // sqlText is set up by User
      }

      // The user-defined statement is returned directly and not copied into sqlText.
      if (!userDefinedQueryStmt.equals("")) {
         if (logger.isDebugEnabled())
            logger.debug("User pre-defined qeury statement\n"
                  + userDefinedQueryStmt);
         return userDefinedQueryStmt;
      }

      // do SQL format processing
      String not_joined_tables = "";
      String joined_tables = "";
      String self_join = "";
      StringBuffer tempSqlFormatter = new StringBuffer();
      tempSqlFormatter.append("SELECT ");

      // include DISTINCT
      if (isDistinct()) {
         tempSqlFormatter.append("DISTINCT ");
      }

      // Both a union and a userQuery are needed. In that case the select list comes from the user
      // query, computed columns are skipped, and joins supply only the FROM tables, with no
      // self-join conditions.
      boolean hasUserQuery=(unionClause.length()!=0 && userQuery!=null);
      if (hasUserQuery) {
         tempSqlFormatter.append(userQuery.getPsqlQuery()
               .getSelectList(false));
         if (joins != null) {
            not_joined_tables = joins.getNon_JoinedTables();
            joined_tables = joins.getJoinedTables();
         }
      } else {
         // Without Joins
         if (joins == null) {
            // Each table contributes every one of its columns in table.column form, each followed
            // by " ,". Two tables T(A) and U(B) give "SELECT T.A ,U.B ," and a FROM list of "T ,U
            // ,".
            int k, cntTables;
            Vector allColumns;
            cntTables = tableLinks.size();

            for (i = 0; i < cntTables; i++) {
               // Get Table Link from Table Vector
               DbTableLink temp = (DbTableLink) tableLinks.elementAt(i);
               allColumns = temp.getColumnsVector(sqlMapInfo);

               // Get Qualified Table Name
               String qualifiedTableName = temp.getQaulifiedName(
                     qualifierOption, sqlMapInfo);

               // add table reference to notJoinedTables
               not_joined_tables = not_joined_tables
                     + temp.getTableRef(qualifierOption, sqlMapInfo)
                     + " ," ;

               // Build 'SELECT...' statement. Column names are in "Qualified
               // Name" format.
               size = allColumns.size();
               for (k = 0; k < size; k++) {
                  // If column is identified as a SQL Reserved Word, quote it or
                  // cast it.
                  String columnName = quotedWhenNeed(
                        (String) allColumns.elementAt(k), prefix, suffix,
                        castPrefix);
                  tempSqlFormatter.append(qualifiedTableName);
                  tempSqlFormatter.append(".");
                  tempSqlFormatter.append(columnName);
                  tempSqlFormatter.append(" ,");
               }
            }

            // Drops the last character, the trailing comma. The example becomes "SELECT T.A ,U.B "
            // with a FROM list of "T ,U ".
            if (cntTables > 0) { // Expel extra ','
               tempSqlFormatter.setLength(tempSqlFormatter.length() - 1);
               not_joined_tables = not_joined_tables.substring(0,
                     not_joined_tables.length() - 1);
            }

         } else { // With Joins
            not_joined_tables = joins.getNon_JoinedTables();
            joined_tables = joins.getJoinedTables();
            self_join = joins.getSelfJoinConditions();
            tempSqlFormatter.append(joins.getSelectedColumns());
         }
      }
      
      // add formula columns

      if (!hasUserQuery) {
         // Computed columns whose expression is null or blank are skipped entirely. A blank name
         // leaves the expression without an AS alias.
         size=computedColumns.size();
         DbCompCol newCol=null;
         String colExpression=null;
         String colName=null;
         for (i = 0; i < size; i++) {
            newCol = (DbCompCol) computedColumns.elementAt(i);
            colExpression = newCol.getExpression();
            if (colExpression!=null && colExpression.trim().length() > 0) {
               // 7 is the length of "SELECT ". A comma is added only when something already
               // follows that word.
               if (tempSqlFormatter.length() > 7)
                  tempSqlFormatter.append(",");
               tempSqlFormatter.append(colExpression.trim());
               colName = newCol.getName();
               if (colName!=null && colName.trim().length() > 0) {
                  tempSqlFormatter.append(" AS ");
                  tempSqlFormatter.append(quotedWhenNeed(colName.trim(), prefix,
                        suffix, castPrefix));
               }
            }
         }
      }
      
      // Add FROM clause.
      tempSqlFormatter.append(" FROM ");
      tempSqlFormatter.append(not_joined_tables);

      // A comma separates the plain table list from the joined tables only when both are present.
      if (joined_tables.length() != 0) {
         if (not_joined_tables.length() != 0)
            tempSqlFormatter.append(",");

         tempSqlFormatter.append(joined_tables);
      }

      // Captured before WHERE and later clauses, so it holds just the select list and tables.
      selectFromClause = tempSqlFormatter.toString();

      // With formatted false the raw WHERE string is tested and used in place of the filtered one.
      boolean isWhereClauseEmpty = formatted ? whereClause.equals("")
            : rawWhereClause.equals("");
      boolean isSelfJoinEmpty = self_join.equals("");
      boolean hasTxtBoxWhere = additionalWhere != null
            && !additionalWhere.equals("");
      // Parts are joined with AND, and only the first keeps no parentheses. Where "a=1", self join
      // "b=c" and extra "x>0" give " WHERE a=1 AND (b=c)  AND (x>0) ". Only the extra gives "
      // WHERE x>0".
      if (!isWhereClauseEmpty || !isSelfJoinEmpty || hasTxtBoxWhere ) {
         tempSqlFormatter.append(" WHERE ");
         if (!isWhereClauseEmpty) {
            tempSqlFormatter.append(formatted ? whereClause : rawWhereClause);
            if (!isSelfJoinEmpty) {
               tempSqlFormatter.append(" AND (");
               tempSqlFormatter.append(self_join);
               tempSqlFormatter.append(") ");
            }
            if (hasTxtBoxWhere) {
               if (isSelfJoinEmpty && isWhereClauseEmpty){//no formatted,no cond
                  tempSqlFormatter.append(additionalWhere);
               }else{
                  tempSqlFormatter.append(" AND (");
                  tempSqlFormatter.append(additionalWhere);
                  tempSqlFormatter.append(") ");
               }
            }
         } else if (!isSelfJoinEmpty) {
            tempSqlFormatter.append(self_join);
            if (hasTxtBoxWhere) {
               if (isSelfJoinEmpty && isWhereClauseEmpty){//no formatted,no cond
                  tempSqlFormatter.append(additionalWhere);
               }else{
                  tempSqlFormatter.append(" AND (");
                  tempSqlFormatter.append(additionalWhere);
                  tempSqlFormatter.append(") ");
               }
            }
            
          }else{
             if (isSelfJoinEmpty && isWhereClauseEmpty){//no formatted,no cond
               tempSqlFormatter.append(additionalWhere);
            }else{
               tempSqlFormatter.append(" AND (");
               tempSqlFormatter.append(additionalWhere);
               tempSqlFormatter.append(") ");
            }
         }
      }

      // The order GROUP BY, HAVING, union, ORDER BY follows SQL grammar. Because ORDER BY comes
      // after the union text, it sorts the combined result.
      if (!groupByClause.equals("")) {
         tempSqlFormatter.append(" GROUP BY ");
         tempSqlFormatter.append(groupByClause);
      }

      if (!havingClause.equals("")) {
         tempSqlFormatter.append(" HAVING ");
         tempSqlFormatter.append(havingClause);
      }

      // there is an union clause at this point
      if (!unionClause.equals("")) {
         tempSqlFormatter.append(unionClause);
      }

      if (!orderByClause.equals("")) {
         tempSqlFormatter.append(" ORDER BY ");
         tempSqlFormatter.append(orderByClause);
      }

      // Caching here lets repeated calls with the same formatted value skip the build until a
      // setter or refresh sets dirty again.
      sqlText = tempSqlFormatter.toString();
      dirty = false;
      sqlFormatted = formatted;
      if (logger.isDebugEnabled())
         logger.debug("SQL statment\n" + sqlText);

      return sqlText;
   }

   /**
    * An out-of-range index yields null through the catch instead of an exception.
    */
   public DbTableLink getTableByIndex(int i) {
      try {
         return (DbTableLink) tableLinks.elementAt(i);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Compares getTableName(false) exactly. If several links match, the loop keeps going, so the
    * last one wins, and no match returns null.
    */
   public DbTableLink getTableByName(String tableName) {
      int i = 0, j = tableLinks.size();
      DbTableLink dt = null;

      for (; i < j; i++) {
         if (((DbTableLink) tableLinks.elementAt(i)).getTableName(false)
               .equals(tableName))
            dt = (DbTableLink) tableLinks.elementAt(i);
      }
      return dt;
   }

   public TableIntf getTableByName(String schema, String tableName) {
      return DbTableLink.getTableByName(tableLinks, schema, tableName);
   }
   
   public Vector getTableLinksVector() {
      return tableLinks;
   }

   /**
    * Runs the query on demand. A set dirty flag, even from refresh alone, forces a new execution.
    */
   public ResultSet getResultSet() throws SQLException, ClassNotFoundException,JRStopEngineException {
      if (dirty || !executed)
         execute();

      return resultSet;
   }

   /**
    * Never executes; it returns whatever the last execute left, which may be null.
    */
   public ResultSet getRS() {
      return resultSet;
   }

   /**
    * Errors from disconnect are logged, not thrown, so close continues past a failing disconnect.
    */
   public void close() throws SQLException {
      releaseResources();
      if (database != null && database.getConnection() != null) {
         try {
            database.disconnect();
         } catch (Throwable e) {
            if (logger.isErrorEnabled())
               logger.error("", e);
         }
      }
   }

   // *** Private Members ***

   private void execute() throws SQLException, ClassNotFoundException,JRStopEngineException {
      // Closing first means a result set returned earlier becomes closed once the query runs
      // again.
      releaseResources();
      // Execution always uses the formatted text, so whereClause rather than rawWhereClause.
      String sqlStatement = getSqlStatement(true);

      // With no database nothing runs, executed stays false and resultSet stays null.
      if (database != null) {
         if (strCatalogName != null && !strCatalogName.equals(""))
            database.setDbCatalog(strCatalogName);

         // get connection
         long start = System.currentTimeMillis();
         Connection connection = database.getConnection();
         // Connects only when no connection exists yet. A connect failure is rethrown as a new
         // SQLException whose message adds the database URL.
         if (connection == null) {
            try {
               database.connect();
            } catch (SQLException err) {
               throw new SQLException("Error in connecting to "
                     + database.getUrl() + ", " + err.getMessage());
            } catch (ClassNotFoundException err) {
               throw err;
            }
            connection = database.getConnection();
         }
         long end = System.currentTimeMillis();
         if (logger.isDebugEnabled())
            logger.debug("ELAPSED : Get Connection Time for RDB : "
                  + (end - start) + " (ms)");
         if (connection != null) {
            // On an object connection the statement is driven by the table links and the forwarded
            // settings, and the built SQL text is not passed to it. The cancel flag is not checked
            // on this path.
            if (connection instanceof ObjectConnectionable) {
               statement = connection.createStatement();
               ((ObjectStatement) statement).setDbBufferInfo(bufferInfo);
               ((ObjectStatement) statement).setParameters(params);
               ((ObjectStatement) statement).setWhereFilter(whereFilter);
               ((ObjectStatement) statement).setFormulaWhereInfo(rptFormula,
                     javaFormula, recordModel);
               ((ObjectStatement) statement).setJoinInfo(joinInfo);
               resultSet = ((ObjectStatementable) statement)
                     .executeQuery(tableLinks);
            } else {
            	// A cancel that arrived before a statement existed stops the run here, before any
            	// statement is created.
            	if(cancelled==true){
            		throw new JRStopEngineException();
            	}
               // The size is 0 when no driver config is set, and then a default statement is used.
               int fetchsize=getFetchSize(connection,driverConfig);
                  
               if(logger.isDebugEnabled()){
                  logger.debug("connection driver:"+connection.getMetaData().getDriverName());
                  logger.debug("connection version:"+connection.getMetaData().getDriverVersion());
               }
               
                  if(driverConfig == null){
                     if(logger.isDebugEnabled())
                        logger.debug("jdbc driver config is null");
                  }else if(logger.isDebugEnabled())
                        logger.debug("jdbc driver config's FetchSize:"+fetchsize);
               
               if (fetchsize == 0){
                  statement=connection.createStatement();
               } else {
                  // A forward-only, read-only statement is created so that the configured fetch
                  // size can be set on it.
                  statement = connection.createStatement(
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                  statement.setFetchSize(fetchsize);
               }
                  // Locks the same monitor that cancel uses, so a cancel cannot run while the
                  // limits are being applied.
                  synchronized (statement) {
                     if (logger.isDebugEnabled())
                        logger.debug(this.getClass().getName()
                              + "->Fetch Size:[" + statement.getFetchSize() + "]");
                     pushDownDuration = isSupportMaxDuration(connection,
                              driverConfig);
                     pushDownMaxRows = isSupportMaxRows(connection,
                              driverConfig);
                     // Applies the timeout only when the config allows it for this driver and the
                     // value is not the sentinel. For example, the default 0 becomes
                     // setQueryTimeout(0).
                     if (pushDownDuration && maxDuration != LimitessValue)
                        statement.setQueryTimeout(maxDuration);
                     logger.debug(this.getClass().getName()
                           + " pushDownMaxDuration:[" + pushDownDuration
                           + "],size:[ " + maxDuration + "]");

                     if (pushDownMaxRows && maxRows != LimitessValue)
                        statement.setMaxRows(maxRows);
                    
                     logger.debug(this.getClass().getName()
                           + " pushDowanMaxRows:[" + pushDownMaxRows
                           + "],size:[ " + maxRows + "]");
                  }
                  // Checked again just before and just after executeQuery, so a cancel during the
                  // query surfaces as JRStopEngineException instead of a result.
                  if(cancelled==true){
                  	throw new JRStopEngineException();
                  }
                  start = System.currentTimeMillis();
                  resultSet = statement.executeQuery(sqlStatement);
                  end = System.currentTimeMillis();
                  if (logger.isDebugEnabled())
                     logger.debug("ELAPSED : Get ResultSet Time for RDB : "
                           + (end - start) + " (ms)");
                  if(cancelled==true){
                	throw new JRStopEngineException();
                  }
               }
            // Set only when a connection was available, for either path.
            executed = true;
         }
      }
   }

   // Closes the result set and statement; the connection stays open.
   private void releaseResources() throws SQLException {
      // Close failures are logged and swallowed, and both fields are nulled either way, so a later
      // call does not close them twice.
      if (resultSet != null) {
         try {
            resultSet.close();
         } catch (Throwable e) {
            if (logger.isDebugEnabled())
               logger.debug("Close statement\n" + e.getMessage());
         }
         resultSet = null;
      }

      if (statement != null) {
         try {
            statement.close();
         } catch (Throwable e) {
            if (logger.isErrorEnabled())
               logger.error("", e);
         }
         statement = null;
      }
   }

   /**
    * Quotes or casts an identifier when needed; delegates to DbTools.
    * 
    * @param s String to check.
    * @param prefix The leading character.
    * @param suffix The trailing character.
    * @param castPrefix The Cast Prefix.
    * @return The identifier, surrounded by quotes/cast when needed.
    */
   public static String quotedWhenNeed(String s, String prefix, String suffix,
         String castPrefix) {
      // Shared by the select list and the alias code with the instance's quoting strings.
      return DbTools.quotedWhenNeed(s, prefix, suffix, castPrefix);
   }

   public static boolean canCastAsSQLIdentifier(String s, String castPrefix) {
      return DbTools.canCastAsSQLIdentifier(s, castPrefix);
   }

   // *** Property Methods ***
   public void setQlfOpt(int nOption) {
      // Values outside 0 to 2 fall back to 0, so setQlfOpt(3) stores 0.
      if (nOption < 0 || nOption > 2)
         qualifierOption = 0;
      else
         qualifierOption = nOption;
   }

   public int getQlfOpt() {
      return qualifierOption;
   }

   /**
    * Forces the next getSqlStatement to rebuild and the next getResultSet to execute again.
    */
   public void refresh() {
      this.dirty = true;
   }

   public void setUnion(String unionClause) {
      this.unionClause = unionClause;
   }
   
   public void setSQLMapInfo(SQLMapInfo sqlMapInfo) {
      this.sqlMapInfo = sqlMapInfo;
   }

   /**
    * Sets an additional where condition.
    * 
    * @param where String
    */
   public void setAddtionWhereString(String where) {        
      dirty = true;
      this.additionalWhere=where;      
   } 
   
   /**
    * Set jdbc config property for each datasource(DbQuery).
    * @param config the JDBC drivers configuration
    */
   public void setJdbcDriversConfig(JdbcDriversConfig config){
      // Stored per query, and read at execute time for fetch size, limits and cancel support.
      if(logger.isDebugEnabled())
        logger.debug("set jdbc driver config to  " + this.getClass().getName());
      driverConfig=config;
   } 
   
   public JdbcDriversConfig getjdbcDriversConfig(){
      return driverConfig;
   }
   
   /**
    * Returns 0 when config is null, before the connection is touched. Otherwise the config decides
    * from the driver name and version.
    */
   public static int getFetchSize(Connection connection,JdbcDriversConfig config) throws SQLException{
      if(config == null) return 0;
      String drivername=null;
      String driverversion=null;
          drivername = connection.getMetaData().getDriverName();
          driverversion = connection.getMetaData().getDriverVersion();
     
          return config.getFetchSize(drivername,driverversion);
   }
   
   /**
    * Reads the driver metadata before checking config, so connection must be non-null even when
    * config is null.
    */
   public static boolean isSupportMaxDuration(Connection connection,JdbcDriversConfig config) throws SQLException{
      String drivername=null;
      String driverversion=null;
          drivername = connection.getMetaData().getDriverName();
          driverversion = connection.getMetaData().getDriverVersion();
          logger.debug("Driver name:[" + drivername + "]");
          logger.debug("Driver version:[" + driverversion + "]");
          if(config == null) return false;
          return config.isSupportMaxDuration(drivername,driverversion);
   }
   
   /**
    * Returns false for a null config without touching the connection.
    */
   public static boolean isSupportMaxRows(Connection connection,JdbcDriversConfig config) throws SQLException{
      if(config == null) return false;
      String drivername=null;
      String driverversion=null;
          drivername = connection.getMetaData().getDriverName();
          driverversion = connection.getMetaData().getDriverVersion();
          
          return config.isSupportMaxRows(drivername,driverversion);
   } 
         
   public long getMaxDuration(){
      return maxDuration;
   }
   /**
    * Narrowed to int, so -1 stays the sentinel and values within int range are kept unchanged.
    */
   public void setMaxDuration(long duration){
      maxDuration=(int)duration;
   }
   
   public int getMaxRows(){
      return maxRows;
   }
   public void setMaxRows(long rows){
      maxRows=(int)rows;
   }
   
   public boolean isPushDowanDuration(){
      return pushDownDuration; 
   }
   
   public boolean isPushDowanMaxRows(){
      return pushDownMaxRows;
   }
   
   /**
    * Cancel Current Data Segment Fetch.
    */
   public boolean cancel(CancelEvent cancelEvent) throws DSException {
             Connection connection=database.getConnection();
                if(statement==null){
                    cancelled=true;           
                    return cancelled;
                }
                try {
                    if(isSupportCancel(connection,driverConfig)){
                       synchronized (statement) {
                          try{
                             statement.cancel();
                             if (logger.isDebugEnabled())
                                logger.debug(this.getClass().getName()
                                            + " is canceled!");
                          }catch(SQLException e){
                              logger.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
                          } catch(NullPointerException e){
                             //do nothing;
                           }
                      }
                      if (logger.isDebugEnabled())
                        logger.debug("DbQuery canceled!");
                      cancelled=true;
                      return  cancelled;
                    }            
                } catch (SQLException e) {
                logger.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
                }
          return false;
   }

    /**
     * A null config or null connection reports no cancel support.
     */
    public static boolean isSupportCancel(Connection connection, JdbcDriversConfig config) throws SQLException {
        if(config == null || connection==null) return false;
        String drivername=null;
        String driverversion=null;
        drivername = connection.getMetaData().getDriverName();
        driverversion = connection.getMetaData().getDriverVersion();    
        return config.isSupportCancelQueryStatement(drivername,driverversion);
    }

   static Class class$jet$connect$DbQuery;

   /**
    * Loads the class by name and turns ClassNotFoundException into NoClassDefFoundError.
    */
   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (java.lang.ClassNotFoundException e) {
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
   }

}
