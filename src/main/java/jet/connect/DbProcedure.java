/*
 * Builds and runs a JDBC stored-procedure call that must return a result set. The constructors
 * capture the name parts, the parameter list and the date/time formats, and getSupportInfo copies
 * quoting and separator rules from the database's SQL support info. execute then closes any
 * earlier statement and builds the "{call ...}" escape text. It gets or opens a connection,
 * prepares a CallableStatement with fetch size, timeout and row limit, binds and registers
 * parameters, and skips update counts until the first result set. The cancelled flag is checked
 * between these steps, so a cancel() made during execute stops it with JRStopEngineException, and
 * close releases the statement and then disconnects.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbProcedure {

    private JdbcDatabase database = null;
    /**
     * Current CallableStatement, replaced on each execute and set to null by closeStmt; cancel
     * also reads it.
     */
    CallableStatement statement = null;
    ResultSet resultSet = null;
    String catalog;
    String schema;
    String name;
    /**
     * Holds ProcParaInfo entries (prepareParameter casts them); its size sets the number of "?"
     * markers in the call text.
     */
    Vector parameters;
    // 2 qualifies the name with catalog and schema, 1 with schema only
    int namePattern = 0;
    /**
     * Supplies the patterns used to parse DATE, TIME and TIMESTAMP parameter strings.
     */
    DateTimeFormat dateTimeFormat = null;
    /**
     * These quoting defaults apply until getSupportInfo overwrites them.
     */
    String extraNameChar = "";
    String extraKeywords = "";
    String qualifierSeparator = ".";
    String quoteChar = "\"";
    boolean supportsCatalogs = false;
    boolean supportsSchemas = false;
    String sqlStatement = null;
    /**
     * Set true only at the very end of a successful execute; setParameter and setNamePatten reset
     * it so getSqlStatement rebuilds the text.
     */
    boolean executed = false;
    int updateCount;
    private JdbcDriversConfig driversConfig;
    private static JRLogger logger = JRLogger.getLogger(DbProcedure.class.getName());
    /**
     * A value of -1 skips applying the limit; the field starts at 0, which JDBC treats as no limit
     * for setQueryTimeout and setMaxRows alike.
     */
    private int maxDuration;
    private int maxRows;
    private boolean pushDownDuration;
    private boolean pushDownMaxRows;
    /**
     * Nothing in this class clears this flag, so once it is set every later execute stops at its
     * first check.
     */
    private boolean cancelled = false;

    public DbProcedure(JdbcDatabase database, String catalog, String schema,
			String name, Vector parameters, int namePattern,
			DateTimeFormat dateTimeFormat) {
	this.database = database;
	this.catalog = catalog;
	this.schema = schema;
	this.name = name;
	this.parameters = parameters;
	this.namePattern = namePattern;
	this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Must run before prepareSQLStatement for the call text to use the database's quoting;
     * otherwise "." and a double quote are used.
     */
    public void getSupportInfo(SqlSupportInfo info) {
	this.qualifierSeparator = info.getQualifierSeparator();
	this.extraNameChar = info.getExtraNameChar();
	this.extraKeywords = info.getExtraKeywords();
	this.quoteChar = info.getQuoteChar();
	this.supportsCatalogs = info.supportsCatalogsInProcedureCalls();
	this.supportsSchemas = info.supportsSchemasInProcedureCalls();
    }

    public DbProcedure(JdbcDatabase database, ProcInfo procInfo,
			int namePattern, DateTimeFormat dateTimeFormat) {
	this(database, procInfo.getCatalog(), procInfo.getSchema(), procInfo
		.getName(), procInfo.getParameters(), namePattern, dateTimeFormat);
    }

    public void setParameter(Vector parameters) {
	this.parameters = parameters;
	this.executed = false;
    }

    public void setNamePatten(int namePattern) {
	this.namePattern = namePattern;
	this.executed = false;
    }

    /**
     * Text built here before execution never has the MySQL "()" form, because it calls
     * prepareSQLStatement with false; an SQLException yields null instead of propagating.
     */
    public String getSqlStatement() {
	if (sqlStatement == null || !executed) {
	    try {
		prepareSQLStatement();
	    } catch (SQLException e) {
		return null;
	    }
	}
	return sqlStatement;
    }

    /**
     * Each call runs the procedure again, closing the previous result set first.
     */
    public ResultSet getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid, JRStopEngineException {
	execute();
	return resultSet;
    }

    protected void prepareSQLStatement() throws SQLException {
	prepareSQLStatement(false);
    }

    /**
     * Example: catalog "sales", schema "dbo", name "getOrders", two parameters, pattern 2, no
     * quoting needed gives "{call sales.dbo.getOrders(?,?)}"; with no parameters and the flag true
     * it gives "{call sales.dbo.getOrders()}".
     */
    protected void prepareSQLStatement(boolean notSupportNoArgFunctionCall) throws SQLException {
        String paramMarkers, stmt;
        int paramCount = parameters.size();
        sqlStatement = "{call ";

        // An empty separator is replaced with "." in the field itself, so it stays replaced for
        // later calls.
        if (qualifierSeparator.equals(""))
            qualifierSeparator = ".";
        // With pattern 2, a catalog prefix is added only when the name has a catalog, so an
        // empty or null catalog gets no separator.
        if ((catalog != null && catalog.length() > 0) &&
        	(namePattern == 2)) {
            sqlStatement += DbTools.quotedWhenNeed(catalog, extraNameChar, quoteChar, extraKeywords) + qualifierSeparator;
        }
        if ((schema != null && schema.length() > 0) &&
        		((namePattern == 1) || (namePattern == 2))) {
            // The schema is followed by a literal "." rather than qualifierSeparator.
            sqlStatement += DbTools.quotedWhenNeed(schema, extraNameChar, quoteChar, extraKeywords) + ".";
        }
        sqlStatement += DbTools.quotedWhenNeed(name, extraNameChar, quoteChar, extraKeywords);
        paramMarkers = "";
        // Each parameter adds ",?"; substring(1) below drops the leading comma, so three
        // parameters give "(?,?,?)".
        for (int i = 0; i < paramCount; i++) {
            paramMarkers += ",?";
        }
        if(!paramMarkers.equals("")) {
            sqlStatement += "(" + paramMarkers.substring(1) + ")";
        } else {
            if(notSupportNoArgFunctionCall) sqlStatement += "(" + ")";
        }
        sqlStatement += "}";
        if (logger.isDebugEnabled())
            logger.debug("SQL statment\n" + sqlStatement);

    }

    protected void execute() throws SQLException, ClassNotFoundException, ParameterFormatInvalid, JRStopEngineException {
        // Releases the previous result set and statement before a new one is prepared.
        closeStmt();
        prepareSQLStatement();
        // The catalog is pushed to the database only under pattern 2, matching the qualified call
        // text.
        if ((catalog != null) && !catalog.equals("") && namePattern == 2){
        	database.setDbCatalog(catalog);
        }
        long st = System.currentTimeMillis();
        // Reuses an open connection; connect is tried once when none exists.
        Connection conn = database.getConnection();
        if (conn == null) {
            database.connect();
            conn = database.getConnection();
        }
        long en = System.currentTimeMillis(); 
        logger.debug("ELAPSED : Get Connection Time for RDB Procedure : " + (en-st) + " (ms)", null);
        // With no connection the method returns quietly, leaving resultSet null and executed
        // false, so getResultSet returns null.
        if(conn == null) return;
        // For MySQL the call text is rebuilt so a procedure with no parameters is called with
        // "()".
        String dbProductName = conn.getMetaData().getDatabaseProductName().toUpperCase();
        if((dbProductName.indexOf("MYSQL"))!=-1) {
        	prepareSQLStatement(true);
        }
        int fetchSize = DbQuery.getFetchSize(conn, driversConfig);
        if (cancelled) {
        	throw new JRStopEngineException();
        }
        // A fetch size of 0 uses the driver's default statement; otherwise the statement is
        // forward-only and read-only with that fetch size.
        if (fetchSize == 0) {
        	statement = conn.prepareCall(sqlStatement);
        } else {
        	statement = conn.prepareCall(sqlStatement, ResultSet.TYPE_FORWARD_ONLY , ResultSet.CONCUR_READ_ONLY);
        	statement.setFetchSize(fetchSize);
        }
        synchronized(statement){
        	if(logger.isDebugEnabled()){
        		logger.debug(super.getClass().getName() + "->Fetch Size:[" + statement.getFetchSize() + "]");
        	}
        	pushDownDuration = DbQuery.isSupportMaxDuration(conn, driversConfig);
        	pushDownMaxRows = DbQuery.isSupportMaxRows(conn, driversConfig);
        	// Limits are applied only when the driver configuration reports support and the value
        	// is not -1.
        	if(pushDownDuration && maxDuration!=-1){
        		statement.setQueryTimeout(maxDuration);
        	}
        	logger.debug(super.getClass().getName() + " pushDownMaxDuration:[" + pushDownDuration + "],size:[ " + maxDuration + "]");
        	if(pushDownMaxRows && maxRows!=-1){
        		statement.setMaxRows(maxRows);
        	}
        	logger.debug(super.getClass().getName() + " pushDowanMaxRows:[" + pushDownMaxRows + "],size:[ " + maxRows + "]");
            prepareParameter();
        }
        long st0, en0;
        boolean isResultSet = false;
        if(cancelled) throw new JRStopEngineException();
        st0 = System.currentTimeMillis();
        // execute returns true when the first result is a result set, false when it is an update
        // count or nothing.
        isResultSet = statement.execute();
        en0 = System.currentTimeMillis();
        if (cancelled) throw new JRStopEngineException();
        // skip update counts until the first result set
        while (true) {
	        	if (isResultSet) {
	        		break;
	        	} else {
	        		if (statement.getUpdateCount() == -1) {
	        			throw new SQLException("The Store procedure:[" + sqlStatement + "] dose not return any result set."); 
	        		}
	        	}
        	isResultSet = statement.getMoreResults();
        }
        if (cancelled) throw new JRStopEngineException();
    	long st1 = System.currentTimeMillis();
        resultSet = statement.getResultSet();
        // Elapsed time adds the execute call and the getResultSet call, not the time spent
        // skipping update counts.
        long elapsed = (System.currentTimeMillis() - st1) + (en0 - st0);
        logger.debug("ELAPSED : Get ResultSet Time for RDB Procedure  : " + (elapsed) + " (ms)", null);
        if (cancelled) throw new JRStopEngineException();
        executed = true;
    }

    /**
     * Works in two passes: the first checks every non-null IN value and collects all invalid ones
     * into one ParameterFormatInvalid, so the caller sees every bad parameter at once; the second
     * binds values only when none were invalid. Binding uses each parameter's own getIndex, not
     * its position in the list.
     */
    protected void prepareParameter() throws SQLException, ParameterFormatInvalid {
        int index, sqlType;
        String value;
        Date date;
        int paramCount = parameters.size();
        ParameterFormatInvalid e = new ParameterFormatInvalid();
        ProcParaInfo parameter;

        for (int i = 0; i < paramCount; i++) {
            parameter = (ProcParaInfo) parameters.elementAt(i);
            if (parameter.isINParameter()) {
                if (parameter.bIsNull) {
                    continue;
                }
                if (!parameter.isValueValid(dateTimeFormat)) {
                    e.add(parameter);
                    continue;
                }
            }
        }
        if (e.hasInvalidParameter()) {
            throw e;
        }

        for (int i = 1; i <= paramCount; i++) {
            parameter = (ProcParaInfo) parameters.elementAt(i - 1);
            index = parameter.getIndex();
            sqlType = parameter.getSQLType();
            if (parameter.isINParameter()) {
                if (parameter.bIsNull) {
                    try {
                        // If setNull fails for a date or time type, 82 is subtracted from the type
                        // code and setNull is retried, e.g. Types.DATE (91) becomes 9; other types
                        // rethrow a new SQLException carrying only the message.
                        statement.setNull(index, sqlType);
                    } catch (SQLException ex) {
                        if (sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP)
                            statement.setNull(index, sqlType - 82);
                        else
                            throw new SQLException(ex.getMessage());
                    }
                    continue;
                }
                // Number, argument and parse failures are caught below without logging and leave
                // this parameter unbound; a DataTruncation is only logged at debug level.
                try {
                    value = parameter.getValue();
                    switch (sqlType) {
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        statement.setBigDecimal(index, new BigDecimal(value));
                        break;
                    case Types.BIT:
                        // Only the exact string "1" binds true; "true" or "0" bind false.
                        statement.setBoolean(index, value.equals("1"));
                        break;
                    case Types.TINYINT:
                        statement.setByte(index, Byte.parseByte(value));
                        break;
                    case Types.SMALLINT:
                        statement.setShort(index, Short.parseShort(value));
                        break;
                    case Types.INTEGER:
                        statement.setInt(index, Integer.parseInt(value));
                        break;
                    case Types.BIGINT:
                        statement.setLong(index, Long.parseLong(value));
                        break;
                    case Types.REAL:
                        statement.setFloat(index, (new Float(value)).floatValue());
                        break;
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        statement.setDouble(index, (new Double(value))
                                .doubleValue());
                        break;
                    case Types.DATE:
                        // A new SimpleDateFormat is built per value from the configured pattern;
                        // the parsed millis keep any time-of-day the pattern captured.
                        date = (new SimpleDateFormat(dateTimeFormat
                                .getDateFormat())).parse(value);
                        statement.setDate(index, new java.sql.Date(date
                                .getTime()));
                        break;
                    case Types.TIME:
                        date = (new SimpleDateFormat(dateTimeFormat
                                .getTimeFormat())).parse(value);
                        statement.setTime(index, new Time(date.getTime()));
                        break;
                    case Types.TIMESTAMP:
                        date = (new SimpleDateFormat(dateTimeFormat
                                .getTimestampFormat())).parse(value);
                        statement.setTimestamp(index, new Timestamp(date
                                .getTime()));
                        break;
                    case Types.VARCHAR:
                    case Types.CHAR:
                    case Types.LONGVARCHAR:
                        statement.setString(index, value);
                        break;
                    case Types.VARBINARY:
                        // getBytes uses the platform default charset, so the same string can bind
                        // different bytes on different hosts.
                        statement.setBytes(index, value.getBytes());
                        break;
                    case Types.BINARY:
                        statement.setBytes(index, value.getBytes());
                        break;
                    case Types.LONGVARBINARY:
                        statement.setBytes(index, value.getBytes());
                        break;
                    // Types not listed are left unbound.
                    default:
                        break;
                    }
                } catch (NumberFormatException ex) {
                } catch (IllegalArgumentException ex) {
                } catch (ParseException ex) {
                } catch (DataTruncation ex) {
                    if (logger.isDebugEnabled())
                        logger.debug("SQLWarning\n" + ex.getMessage());
                }
            }
            // A parameter that is both IN and OUT runs both blocks: it is bound above and
            // registered here. NUMERIC and DECIMAL register with the parameter's scale, and
            // unlisted types register as Types.OTHER.
            if (parameter.isOUTParameter()) {
                switch (sqlType) {
                case Types.NUMERIC:
                case Types.DECIMAL:
                    statement.registerOutParameter(index, sqlType, parameter.getScale());
                    break;
                case Types.BIT:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.LONGVARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    statement.registerOutParameter(index, sqlType);
                    break;
                default:
                    statement.registerOutParameter(index, Types.OTHER);
                    break;
                }
            }
        }

    }

    public int getUpdateCount() {
        return updateCount;
    }

    /**
     * Closes the result set and the statement, then disconnects
     * the database.
     */
    public void close() throws SQLException {
        // The database is disconnected only when it still has a connection; disconnect failures
        // are logged, not thrown.
        closeStmt();
        if(database!=null && database.getConnection()!=null){
        	try{
        		database.disconnect();
        	}catch(Throwable t){
        		if (logger.isErrorEnabled())
        			logger.error("", t);
        	}
        }
    }

    /**
     * Closes the result set and the statement.
     */
    protected void closeStmt() throws SQLException {
	// Each close failure is logged at debug level and the field is nulled anyway, so a second call
	// does nothing.
	if (resultSet != null) {
	    try {
		resultSet.close();
	    } catch (SQLException e) {
		if (logger.isDebugEnabled())
		    logger.debug("Catched SQLException\n" + e.getMessage());
	    }
	    resultSet = null;
	}
	if (statement != null) {
	    try {
		statement.close();
	    } catch (Exception e) {
		if (logger.isDebugEnabled())
		    logger.debug("Catched SQLException\n" + e.getMessage());
	    }
	    statement = null;
	}
    }

	public void setJdbcDriversConfig(JdbcDriversConfig configuration) {
		this.driversConfig = configuration;
	}
	
	public JdbcDriversConfig getjdbcDriversConfig(){
		return driversConfig;
	}
	    
    public long getMaxDuration() {
        return this.maxDuration;
    }

	
	/**
	 * Sets the number of seconds that the driver will wait for a <code>Statement</code>
	 * object to execute to the given number of seconds.
	 *
	 * @param duration the new query timeout limit in seconds
	 */
	public void setMaxDuration(long duration) {
		// The narrowing cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE
		// does not stay positive.
		maxDuration = (int)duration;
	}
	

	/**
	 * Retrieves the maximum number of rows that a query object
	 * can contain. If the limit is exceeded, the excess
	 * rows are silently dropped.
	 *
	 * @return the current max row limit
	 */
	public int getMaxRows() {
		return maxRows;
	}
	
	/**
	 * Sets the maximum number of rows that a query object
	 * can contain.
	 *
	 * @param rows the new max row limit
	 */
	public void setMaxRows(long rows) {
		maxRows = (int)rows;
	}
	/**
	 * Both flags reflect the driver configuration checked during the most recent execute and stay
	 * false before any execute.
	 */
	public boolean isPushDowanDuration(){
		return this.pushDownDuration;
	}
	public boolean isPushDowanMaxRows(){
		return this.pushDownMaxRows;
	}
	
	/**
	 * With no statement yet, only the flag is set and true is returned, so execute stops at its
	 * next check. Otherwise statement.cancel runs only when the driver configuration reports
	 * cancel support; a failure there is logged and the flag is still set. When support is missing
	 * or cannot be checked, false is returned and the flag stays unchanged.
	 */
	public boolean cancel(){
		Connection conn = database.getConnection();
		if(statement==null){
			cancelled = true;
			return cancelled;
		}
		try {
			if(DbQuery.isSupportCancel(conn, driversConfig)){
				try{
					statement.cancel();
					if(logger.isDebugEnabled()){
						logger.debug(super.getClass().getName() + " is canceled!");
					}
				} catch(SQLException sqle){
					logger.debug("SQLException has occured when cancel query execute.\n"+sqle.getMessage());
				}
				cancelled = true;
				return cancelled;
			}
		} catch (SQLException sqle) {
			logger.debug("SQLException has occured when cancel query execute.\n"+sqle.getMessage());
		}
		return false;
	}
}
