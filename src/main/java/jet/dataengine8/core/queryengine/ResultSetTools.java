/*
 * Runs one query for the data engine and returns a JDBC ResultSet. By the query type it picks a
 * plain SQL statement, a stored-procedure call, an object-JDBC statement or a user-supplied data
 * source class. getResultSet dispatches to the private runners, which all share the instance's
 * connection, statement, special fields and timing fields. Limits set through setMaxDuration and
 * setMaxRows must be in place before getResultSet, because the runners push them onto the
 * statement. cancel may be called from another thread: it locks the same statement the runners
 * configure and sets a flag they check around execution. close releases the statements and returns
 * the connection to ConnectionsBroker, and getIOTime reads and clears the last measured execution
 * time.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.api.datatypes.Types;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.EngSInfo;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbQuery;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.conntools.ConnectionManager;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.UserDefineDataSourceQueryInfo;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.JRUserServerInfoDataSource;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;

import toolkit.db.DbTools;
import toolkit.db.gui.ConnectionsBroker;

public class ResultSetTools implements JCancelListener {
   DSLog log = DSLog.getDSLog(getClass().getName());
   /**
    * Connection obtained by the last runner; close hands it back to ConnectionsBroker, so one
    * instance tracks one connection at a time.
    */
   java.sql.Connection dbConnection = null;
   /**
    * Set by runStatementQuery and executeObjectQuery; cancel locks and cancels it, and close
    * closes it.
    */
   Statement statement = null;
   /**
    * Set by executeCallableQuery; cancel falls back to it only when statement is null.
    */
   CallableStatement callableStatement = null;
   /**
    * Taken from the query info in getResultSet; every runner stamps the fetch date and time into
    * it, so it must be set before any runner is called.
    */
   SpecialFields specialFields = null;
   /**
    * Milliseconds spent in the last execution, measured around the execute or data source call;
    * cleared by getIOTime.
    */
   private long ioTime = 0L;
   private JdbcDriversConfig driversConfig;
   /**
    * Timeout in seconds pushed to the statement; -1 means none is pushed, while an unset field
    * stays 0, which JDBC treats as no limit.
    */
   private int maxDuration;
   /**
    * Row limit pushed to the statement; -1 means none is pushed, while an unset field stays 0,
    * which JDBC treats as no limit.
    */
   private int maxRows;
   /**
    * Whether the driver config allowed pushing the limits for the last query; refreshed on each
    * statement or callable run and exposed through the isPushDowan getters.
    */
   private boolean pushDownDuration = false;
   private boolean pushDownMaxRows = false;
   /**
    * Set only by a cancel whose driver call succeeded; the runners check it to stop with
    * JRStopEngineException.
    */
   private boolean canceled = false;

   /**
    * Gets a connection, refuses a query that still holds a reference, builds a statement tuned by
    * the driver config and executes the SQL. Setup errors become DSException 2071 and execution
    * errors become 2072 carrying the query text.
    */
   private ResultSet runStatementQuery(JDSConnection dsConnection, String query) throws DSException, JRStopEngineException {
      long t1 = System.currentTimeMillis();
      this.dbConnection = ConnectionManager.getRDBConnection(dsConnection);
      long t2 = System.currentTimeMillis();
      // Logs the connection wait in milliseconds; for example t1=1000 and t2=1035 logs 35.
      this.log.externalDebug(2010, new String[]{"" + (t2 - t1)});
      ResultSet rs = null;
      if(this.log.isInfoEnabled()) {
         this.log.info(2009, new String[]{query});
      }

      StringBuffer nameBuffer = new StringBuffer();
      // getReferenceIndex scans from position 0 and fills nameBuffer; any result other than -1
      // rejects the query with error 2054 naming what was found, so it is never sent to the
      // database.
      int refFlag = StringTools.getReferenceIndex(query, 0, nameBuffer);
      if(refFlag != -1) {
         throw new DSException(2054, new String[]{nameBuffer.toString()});
      } else {
         try {
            // Fetch size comes from the driver config for this connection. 0 keeps the driver's
            // default statement; any other value creates a forward-only, read-only statement (the
            // JDBC constants 1003 and 1007) with that fetch size.
            int fetchSize = DbQuery.getFetchSize(this.dbConnection, this.driversConfig);
            // Stops before any statement is created if the canceled flag is already set.
            if(this.canceled) {
               throw new JRStopEngineException();
            }

            if(fetchSize == 0) {
               this.statement = this.dbConnection.createStatement();
            } else {
               this.statement = this.dbConnection.createStatement(1003, 1007);
               this.statement.setFetchSize(fetchSize);
            }

            long t3;
            if(this.log.isDebugEnabled()) {
               t3 = this.statement.getFetchSize();
               this.log.debug(this.getClass().getName() + "->Fetch Size:[" + t3 + "]");
            }

            // Locked on the statement so cancel, which takes the same lock, cannot run while the
            // timeout and row limit are being applied.
            synchronized(this.statement) {
               this.pushDownDuration = DbQuery.isSupportMaxDuration(this.dbConnection, this.driversConfig);
               this.pushDownMaxRows = DbQuery.isSupportMaxRows(this.dbConnection, this.driversConfig);
               // The timeout is pushed only when the driver supports it and a value other than -1
               // is set; for example, maxDuration 30 with support gives setQueryTimeout(30).
               if(this.pushDownDuration && this.maxDuration != -1) {
                  this.statement.setQueryTimeout(this.maxDuration);
               }

               this.log.debug(this.getClass().getName() + " pushDownMaxDuration:[" + this.pushDownDuration + "]" + "," + "size:[ " + this.maxDuration + "]");
               if(this.pushDownMaxRows && this.maxRows != -1) {
                  this.statement.setMaxRows(this.maxRows);
               }

               this.log.debug(this.getClass().getName() + " pushDowanMaxRows:[" + this.pushDownMaxRows + "]" + "," + "size:[ " + this.maxRows + "]");
            }
         } catch (SQLException e) {
            throw new DSException(2071);
         }

         try {
            long startTime = System.currentTimeMillis();
            // Fetch date and time are stamped just before execution, so the special fields record
            // when the query started.
            this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
            this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
            if(this.canceled) {
               // 如果用户已经取消查询，则抛出异常
               throw new JRStopEngineException();
            }
            rs = this.statement.executeQuery(query);
            this.ioTime = System.currentTimeMillis() - startTime;
            if(this.log.isInfoEnabled()) {
               this.log.externalDebug(2000, new String[]{System.currentTimeMillis() - startTime + ""});
            }
         } catch (Exception e) {
            throw new DSException(2072, new String[]{query}, e);
         }

         // A cancel during executeQuery may still return a result set; this check discards it and
         // signals the stop instead.
         if(this.canceled) {
            throw new JRStopEngineException();
         } else {
            return rs;
         }
      }
   }

   public ResultSetTools() {
      this.pushDownDuration = false;
      this.pushDownMaxRows = false;
   }

   /**
    * Stores the special fields and driver config for the runners, then dispatches on
    * queryInfoType: four codes run plain SQL, one a callable statement, one a user data source
    * class and one an object-JDBC query. A JRStopEngineException is logged and swallowed, so a
    * cancelled run returns null and the caller can tell it apart from a normal result through
    * wasCanceled.
    */
   public ResultSet getResultSet(AQueryInfo queryInfo) throws DSException {
      this.specialFields = queryInfo.getSpecialFields();
      this.driversConfig = queryInfo.getjdbcDriversConfig();
      ResultSet rs = null;

      try {
         // 按查询类型选择执行方式
         if(queryInfo.queryInfoType() == 4202496) {
            rs = this.runStatementQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
         } else if(queryInfo.queryInfoType() == 1056768) {
            rs = this.runStatementQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
         } else if(queryInfo.queryInfoType() == 2105344) {
            rs = this.executeCallableQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement(), queryInfo.getAttributeContainer().getAllParameters());
         } else if(queryInfo.queryInfoType() == 8396800) {
            // The cast assumes a queryInfo carrying this type code is a
            // UserDefineDataSourceQueryInfo.
            UserDefineDataSourceQueryInfo userQueryInfo = (UserDefineDataSourceQueryInfo)queryInfo;
            rs = this.getUserDataSourceResultSet(userQueryInfo.getClassName(), userQueryInfo.getParameterValue(), userQueryInfo.getOptions().getEngSInfo(), userQueryInfo.getSecurityContext(), userQueryInfo.getAttributeContainer());
         } else if(queryInfo.queryInfoType() == 4096) {
            rs = this.runStatementQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
         } else if(queryInfo.queryInfoType() == 16785408) {
            OOJDBCQueryInfo ooJDCBQueryInfo = (OOJDBCQueryInfo)queryInfo;
            rs = this.executeObjectQuery(ooJDCBQueryInfo.getConnectionInfo(),
                  ooJDCBQueryInfo.getDbBufferInfo(), ooJDCBQueryInfo.getParameters(),
                  ooJDCBQueryInfo.getWhereFilters(), ooJDCBQueryInfo.getFormulaWhere(),
                  ooJDCBQueryInfo.getJavaFormula(), ooJDCBQueryInfo.getFormulaWhereModel(),
                  ooJDCBQueryInfo.getJoinInfo(), ooJDCBQueryInfo.getTableLinks());
         } else if(queryInfo.queryInfoType() == 33562624) {
            rs = this.runStatementQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
         } else {
            // The assertion fires only when assertions are enabled; otherwise an unknown type
            // returns null.
            assert false : "This is unknow QueryInfo :" + queryInfo.getClass().getName();

            return null;
         }
         // 监控用户取消查询操作
      } catch (JRStopEngineException stopException) {
         log.debug("user cancel the query execute");
      }
      return rs;
   }

   /**
    * Runs a query through an object-JDBC connection. The statement is given the buffer info,
    * parameters, where filters, formula filter and join info, and the table links are passed at
    * execution. When the connection is not ObjectConnectionable nothing runs and null is returned.
    * Creation errors become DSException 2042 and execution errors 2043.
    */
   private ResultSet executeObjectQuery(JDSConnection dsConnection, int[] dbBufferInfo, Hashtable parameters, Hashtable whereFilters,
         JetRptFormula formulaWhere, JavaFormula javaFormula, DbRecordModel formulaWhereModel, Vector joinInfo, Vector tableLinks)
               throws DSException {
      this.dbConnection = ConnectionManager.getRDBConnection(dsConnection);
      ResultSet rs = null;
      if(this.dbConnection instanceof ObjectConnectionable) {
         try {
            this.statement = this.dbConnection.createStatement();
         } catch (SQLException e) {
            throw new DSException(2042, e);
         }

         ((ObjectStatement)this.statement).setDbBufferInfo(dbBufferInfo);
         ((ObjectStatement)this.statement).setParameters(parameters);
         ((ObjectStatement)this.statement).setWhereFilter(whereFilters);
         ((ObjectStatement)this.statement).setFormulaWhereInfo(formulaWhere, javaFormula, formulaWhereModel);
         ((ObjectStatement)this.statement).setJoinInfo(joinInfo);

         try {
            long startTime = System.currentTimeMillis();
            this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
            this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
            // ioTime here covers only this execute call, not statement setup.
            rs = ((ObjectStatementable)this.statement).executeQuery(tableLinks);
            this.ioTime = System.currentTimeMillis() - startTime;
            if(this.log.isInfoEnabled()) {
               this.log.info(2001, new String[]{System.currentTimeMillis() - startTime + ""});
            }
         } catch (SQLException e) {
            throw new DSException(2043, e);
         }
      }

      return rs;
   }

   /**
    * Instantiates className by reflection, which needs a public no-argument constructor. A
    * JRResultSet instance is itself returned as the result. A JRUserDataSource is run through the
    * first interface that matches, in the order enhanced, security, instance, server-info, then
    * plain. Reflection failures map to DSException 2073 (naming the class), 2074 and 2040.
    */
   private ResultSet getUserDataSourceResultSet(String className, String parameterValue, EngSInfo engSInfo, SecurityContext securityContext, AttributeContainer attributeContainer) throws DSException {
      boolean asterisk = false;
      ResultSet rs = null;
      JRUserDataSource udc = null;
      ArrayList parameterList = new ArrayList();

      try {
         // 这里创建数据源对象
         Object instance = Class.forName(className).newInstance();
         if(instance instanceof JRUserDataSource) {
            asterisk = false;
            udc = (JRUserDataSource)instance;
            // Instance data sources get the engine session info right after creation, before the
            // branch that runs them.
            if(udc instanceof JRUserInstanceDataSource) {
               ((JRUserInstanceDataSource)udc).setInstance(engSInfo);
            }
         } else if(instance instanceof JRResultSet) {
            // JRResultSet本身就是ResultSet，直接返回
            asterisk = true;
            return (JRResultSet)instance;
         }
      } catch (ClassNotFoundException e) {
         throw new DSException(2073, new String[]{className}, e);
      } catch (InstantiationException e) {
         throw new DSException(2074, e);
      } catch (IllegalAccessException e) {
         throw new DSException(2040, e);
      }

      if(asterisk) {
         StringBuffer valueBuffer = new StringBuffer(parameterValue);
         String parameterName = null;

         while((parameterName = DbTools.getFirstParameterNameInString(valueBuffer, new StringBuffer())) != null) {
            parameterList.add(parameterName.toUpperCase());
         }
      } else {
         List parameterNames;
         // 扩展数据源
         if(udc instanceof JREnhancedUserDataSource) {
            parameterNames = null;

            try {
               // The enhanced data source reports the parameter names it needs for parameterValue;
               // its failure maps to DSException 2075.
               parameterNames = ((JREnhancedUserDataSource)udc).getParameterNames(parameterValue);
            } catch (JRUserDataSourceException e) {
               throw new DSException(2075, e);
            }

            int names = parameterNames.size();
            String parameterMappings = null;

            int parameters;
            // 将参数全部转换成大写
            for(parameters = 0; parameters < names; ++parameters) {
               parameterList.add(((String)parameterNames.get(parameters)).toUpperCase());
            }

            Hashtable parameterTable = new Hashtable();
            Object parameterMapping = null;
            // 这里处理参数映射关系
            parameters = parameterList.size();
            // Only names with a matching parameter mapping get a JRParameter entry; unmapped names
            // are left out of the table without an error.
            for(int jrParameter = 0; jrParameter < parameters; ++jrParameter) {
               ParameterMapping mapping;
               mapping = attributeContainer.getParameterMappingByAliasNameIgnoreCase((String)parameterList.get(jrParameter));
               if(mapping != null) {
                  parameterTable.put(parameterList.get(jrParameter), new JRParameter(mapping.getParameter().getParamDesc()));
               }
            }

            try {
               long startTime = System.currentTimeMillis();
               this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
               this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
               rs = ((JREnhancedUserDataSource)udc).getResultSet(parameterValue, parameterTable, true);
               this.ioTime = System.currentTimeMillis() - startTime;
               if(this.log.isInfoEnabled()) {
                  this.log.info(2002, new String[]{System.currentTimeMillis() - startTime + ""});
               }
            } catch (JRUserDataSourceException e) {
               throw new DSException(2048, e);
            }
         } else if(udc instanceof JRSecurityUserDataSource) {
            try {
               long startTime = System.currentTimeMillis();
               this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
               this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
               // Security data sources receive the caller's security context along with
               // parameterValue; a failure prints its stack trace and maps to DSException 2047.
               rs = ((JRSecurityUserDataSource)udc).getResultSet(securityContext, parameterValue);
               this.ioTime = System.currentTimeMillis() - startTime;
               if(this.log.isInfoEnabled()) {
                  this.log.info(2003, new String[]{System.currentTimeMillis() - startTime + ""});
               }
            } catch (JRUserDataSourceException e) {
               e.printStackTrace();
               throw new DSException(2047, e);
            }
         } else if(udc instanceof JRUserInstanceDataSource) {
            try {
               long startTime = System.currentTimeMillis();
               this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
               this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
               rs = ((JRUserInstanceDataSource)udc).getResultSet(parameterValue);
               this.ioTime = System.currentTimeMillis() - startTime;
               if(this.log.isInfoEnabled()) {
                  this.log.info(2004, new String[]{System.currentTimeMillis() - startTime + ""});
               }
            } catch (JRUserDataSourceException e) {
               throw new DSException(2049, e);
            }
         } else if(udc instanceof JRUserServerInfoDataSource) {
            throw new RuntimeException();
         } else {
            try {
               // 最后选择执行用户编写的数据源逻辑
               long startTime = System.currentTimeMillis();
               // Plain data sources get only parameterValue, and the fetch stamps are taken after
               // the call returns, so they mark completion rather than start.
               rs = udc.getResultSet(parameterValue);
               this.ioTime = System.currentTimeMillis() - startTime;
               this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
               this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
               if(this.log.isInfoEnabled()) {
                  this.log.info(2005, new String[]{System.currentTimeMillis() - startTime + ""});
               }
            } catch (JRUserDataSourceException e) {
               throw new DSException(2050, e);
            }
         }
      }

      return rs;
   }

   /**
    * Prepares sql as a callable statement, applies the same timeout and row-limit push-down as
    * plain queries, binds each mapped parameter and executes. SQL errors at any step become
    * DSException 2076; the canceled flag is checked before preparing and before and after
    * execution.
    */
   private ResultSet executeCallableQuery(JDSConnection dsConnection, String sql, ParameterMapping[] parameters) throws DSException, JRStopEngineException {
      // At info level the connection, the SQL and every parameter mapping are dumped for tracing.
      if(this.log.isInfoEnabled()) {
         this.log.info(2006);
         dsConnection.dump();
         this.log.info(2007, new String[]{sql});

         for(ParameterMapping mapping : parameters) {
            mapping.dump();
         }
      }

      // Connection wait time in milliseconds is logged under 2011.
      long t4 = System.currentTimeMillis();
      this.dbConnection = ConnectionManager.getRDBConnection(dsConnection);
      long t5 = System.currentTimeMillis();
      this.log.externalDebug(2011, new String[]{"" + (t5 - t4)});
      ResultSet rs = null;

      try {
         // startTime is taken before prepareCall, so ioTime on this path includes preparing and
         // binding as well as execution.
         long startTime = System.currentTimeMillis();
         if(this.canceled) {
            throw new JRStopEngineException();
         }

         this.callableStatement = this.dbConnection.prepareCall(sql);
         // Same lock that cancel takes, so a cancel cannot interleave with limit setup and
         // parameter binding.
         synchronized(this.callableStatement) {
            this.pushDownDuration = DbQuery.isSupportMaxDuration(this.dbConnection, this.driversConfig);
            this.pushDownMaxRows = DbQuery.isSupportMaxRows(this.dbConnection, this.driversConfig);
            if(this.pushDownDuration && this.maxDuration != -1) {
               this.callableStatement.setQueryTimeout(this.maxDuration);
            }

            this.log.debug(this.getClass().getName() + " pushDownMaxDuration:[" + this.pushDownDuration + "]" + "," + "size:[ " + this.maxDuration + "]");
            if(this.pushDownMaxRows && this.maxRows != -1) {
               this.callableStatement.setMaxRows(this.maxRows);
            }

            this.log.debug(this.getClass().getName() + " pushDowanMaxRows:[" + this.pushDownMaxRows + "]" + "," + "size:[ " + this.maxRows + "]");
            DbValue parameterIndex = null;
            int index = 0;
            Object value = null;
            int type = 0;

            // Mappings with a negative index are skipped; the index goes unchanged to the setter
            // as the JDBC parameter position, which is 1-based.
            for(int p = 0; p < parameters.length; ++p) {
               index = parameters[p].getparameterIndex();
               if(index >= 0) {
                  type = parameters[p].getDataType();
                  parameterIndex = parameters[p].getDbValue();
                  // The type code from typeToSQLType selects the DbValue subclass to cast to and
                  // the matching setter. A code with no case leaves that parameter unbound, and a
                  // DbValue of another class throws ClassCastException.
                  switch(Types.typeToSQLType(type)) {
                  case -7:
                     byte byteValue = ((DbTinyInt)parameterIndex).byteValue();
                     this.callableStatement.setByte(index, byteValue);
                     break;
                  case -5:
                     long temp2 = ((DbBigInt)parameterIndex).get();
                     this.callableStatement.setLong(index, temp2);
                     break;
                  case -1:
                  case 12:
                     String stringValue = ((DbChar)parameterIndex).get();
                     this.callableStatement.setString(index, stringValue);
                     break;
                  case 3:
                     BigDecimal decimalValue = ((DbDecimal)parameterIndex).get();
                     this.callableStatement.setBigDecimal(index, decimalValue);
                     break;
                  case 4:
                     int temp = ((DbInteger)parameterIndex).get();
                     this.callableStatement.setInt(index, temp);
                     break;
                  case 8:
                     double doubleValue = ((DbDouble)parameterIndex).get();
                     this.callableStatement.setDouble(index, doubleValue);
                     break;
                  case 91:
                     Date dateValue = ((DbDate)parameterIndex).getDate();
                     this.callableStatement.setDate(index, dateValue);
                     break;
                  case 92:
                     Time t6 = ((DbTime)parameterIndex).getTime();
                     this.callableStatement.setTime(index, t6);
                     break;
                  case 93:
                     Timestamp timestampValue = ((DbTimestamp)parameterIndex).getTimestamp();
                     this.callableStatement.setTimestamp(index, timestampValue);
                  }
               }
            }
         }

         this.specialFields.setFetchDate(new DbDate(new Date((new java.util.Date()).getTime())));
         this.specialFields.setFetchTime(new DbTime(new Time((new java.util.Date()).getTime())));
         if(this.canceled) {
            throw new JRStopEngineException();
         }

         rs = this.callableStatement.executeQuery();
         this.ioTime = System.currentTimeMillis() - startTime;
         if(this.log.isInfoEnabled()) {
            this.log.externalDebug(2008, new String[]{System.currentTimeMillis() - startTime + ""});
         }
      } catch (SQLException e) {
         throw new DSException(2076, e);
      }

      if(this.canceled) {
         throw new JRStopEngineException();
      } else {
         return rs;
      }
   }

   /**
    * Closes statement, then callableStatement, then frees the connection to ConnectionsBroker. If
    * closing a statement fails, an open connection is freed first and the close error is thrown as
    * DSException 2079 or 2082, skipping the remaining steps. Failures while checking or freeing
    * the connection get their own codes.
    */
   public void close() throws DSException {
      if(this.statement != null) {
         try {
            this.statement.close();
         } catch (SQLException e) {
            try {
               if(this.dbConnection != null && !this.dbConnection.isClosed()) {
                  try {
                     ConnectionsBroker.freeConnection(this.dbConnection);
                  } catch (SQLException freeException) {
                     throw new DSException(2077, freeException);
                  }
               }
            } catch (SQLException stateException) {
               throw new DSException(2078, stateException);
            }

            throw new DSException(2079, e);
         }
      }

      if(this.callableStatement != null) {
         try {
            this.callableStatement.close();
         } catch (SQLException e) {
            try {
               if(this.dbConnection != null && !this.dbConnection.isClosed()) {
                  try {
                     ConnectionsBroker.freeConnection(this.dbConnection);
                  } catch (SQLException freeException) {
                     throw new DSException(2080, freeException);
                  }
               }
            } catch (SQLException stateException) {
               throw new DSException(2081, stateException);
            }

            throw new DSException(2082, e);
         }
      }

      try {
         // The connection is freed even when no statement exists, for example when a runner failed
         // right after getRDBConnection.
         if(this.dbConnection != null) {
            ConnectionsBroker.freeConnection(this.dbConnection);
         }
      } catch (SQLException e) {
         throw new DSException(2083, e);
      }
   }

   /**
    * Cancels the running statement, preferring statement over callableStatement, under the lock
    * the runners hold while configuring it. The flag is cleared first and set again only when the
    * driver cancel succeeds; with neither statement present it stays false. Driver errors become
    * DSException 2084 or 2085.
    */
   public void cancel(CancelEvent evt) throws DSException {
      this.canceled = false;
      if(this.statement != null) {
         synchronized(this.statement) {
            try {
               this.statement.cancel();
               this.canceled = true;
               if(this.log.isDebugEnabled()) {
                  this.log.debug(this.getClass().getName() + " is canceled!");
               }
            } catch (SQLException e) {
               if(this.log.isDebugEnabled()) {
                  this.log.debug("Cancel Statement error occurs!");
               }

               throw new DSException(2084, e);
            }
         }
      } else if(this.callableStatement != null) {
         synchronized(this.callableStatement) {
            try {
               this.callableStatement.cancel();
               this.canceled = true;
               if(this.log.isDebugEnabled()) {
                  this.log.debug(this.getClass().getName() + " is canceled!");
               }
            } catch (SQLException e) {
               if(this.log.isDebugEnabled()) {
                  this.log.debug("Cancel CallableStatement error occurs!");
               }

               throw new DSException(2085, e);
            }
         }
      }

      if(this.log.isDebugEnabled()) {
         this.log.debug("ResultSetTools canceled!");
      }

   }

   /**
    * Returns the last measured time and resets it to 0; for example, after a 120 ms execution two
    * calls return 120 and then 0.
    */
   public long getIOTime() {
      long temp = this.ioTime;
      this.ioTime = 0L;
      return temp;
   }

   public long getMaxDuration() {
      return (long)this.maxDuration;
   }

   /**
    * The long is narrowed to int, so only values within int range keep their value; -1 leaves the
    * statement timeout untouched.
    */
   public void setMaxDuration(long maxDuration) {
      this.maxDuration = (int)maxDuration;
   }

   public int getMaxRows() {
      return this.maxRows;
   }

   /**
    * Narrowed to int like the duration; -1 leaves the statement row limit untouched.
    */
   public void setMaxRows(long maxRows) {
      this.maxRows = (int)maxRows;
   }

   /**
    * Reflects the driver config of the last run; false before any run, since the constructor
    * clears it.
    */
   public boolean isPushDowanDuration() {
      return this.pushDownDuration;
   }

   public boolean isPushDowanMaxRows() {
      return this.pushDownMaxRows;
   }

   /**
    * True only after a cancel whose driver call succeeded, until the next cancel clears it again.
    */
   public boolean wasCanceled() {
      return this.canceled;
   }
}
