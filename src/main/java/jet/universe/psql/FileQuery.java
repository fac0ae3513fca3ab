/*
 * Reads a SQL statement from a text file, replaces its @name and :name references with SQL text
 * drawn from a universe database, and learns the result columns by running the statement over
 * JDBC. loadFileQuery reads the file and strips comments with removeString. parseStatement then
 * maps each reference position to a parameter, formula, field, table, query or nested file query,
 * and getResolvedStatement splices SQL text back in before the statement is executed and one
 * StmtSelCol is built per column. Parsing must run before resolving, over the same maps. Formula
 * errors from resolveJdbcReference collect in static state shared by every caller.
 */
package jet.universe.psql;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.MappingSQLType;

/**
 * Pairs with JetFileQuery: getFromJetObject and putToJetObject move the file name, both
 * statements, the qualifier and the columns between the two. The public static parse and resolve
 * methods work on maps handed in by the caller, while the instance forms use this object's own
 * maps.
 */
public class FileQuery
{
    /**
     * Name that other statements use to reference this query; getFromJetObject sets it,
     * resolveReference stores it as the resolved text of a nested file query, and update(oldName,
     * newName) renames it on a case-insensitive match.
     */
    String mappingName = null;
    String fileName = null;
    /**
     * Trimmed file text with comments and line breaks intact; getFromJetObject falls back to
     * statement when the persisted copy is blank.
     */
    String originalStatement = null;
    /**
     * Comment-free, whitespace-collapsed text that still contains the @ and : references; the
     * instance parse and resolve methods both start from this field, so it must not hold already
     * resolved SQL.
     */
    String statement = null;
    /**
     * Catalog to select before the statement runs in loadFileQuery; null leaves the connection's
     * current catalog in place.
     */
    String qualifier = null;
    /**
     * StmtSelCol entries, one per result column in result-set order after a load; getFromJetObject
     * appends to this list rather than replacing it.
     */
    Vector columns = new Vector(8);
    /**
     * Parameter-to-value map: a value is either the text returned by
     * RptPsqlQuery.getValueOfRptParameter or a ParamDesc; parsing adds an entry only for a
     * parameter that has none yet, so values placed here beforehand take precedence.
     */
    private transient Hashtable parameterValuePairs = new Hashtable(5);
    /**
     * Reference position (PointEx) to the entity it resolved to; parseStatement clears this map at
     * the start of every parse.
     */
    private transient Hashtable parameterObjectPairs = new Hashtable(5);
    /**
     * Passed as the resolved-objects map: each resolved entity maps to its SQL text, such as a
     * qualified column name, a mapping name, or an empty string for a formula.
     */
    private transient Hashtable formulaValuePairs = new Hashtable(5);
    /**
     * Passed as the special-objects map: the position of each special field reference maps to the
     * value written in its place.
     */
    private transient Hashtable resolvedTexts = new Hashtable();
    /**
     * Reference positions in the order they occur in the statement; getResolvedStatement relies on
     * this ascending order to copy the text between them.
     */
    private transient Vector references = new Vector(2);
    /**
     * Overwritten by every loadFileQuery call with the universe it was given.
     */
    private static JetUUniverse universe;
    private static JRLogger logger = JRLogger.getLogger(jet.universe.psql.FileQuery.class.getName());
    /**
     * Error messages gathered by resolveJdbcReference; being static, they accumulate across calls
     * and objects until cleared, which loadFileQuery does right before it parses.
     */
    private static Vector messages = new Vector();
    /**
     * Set by resolveJdbcReference when a formula may not be used; loadFileQuery resets it before
     * parsing and throws with the collected messages when it is set after resolution.
     */
    private static boolean hasErrors = false;
    private static String EMPTY = "";

    /**
     * Re-reads the statement from fileName and refreshes originalStatement and statement; columns
     * and all reference maps keep their old contents, so the query must be parsed again before it
     * is resolved. A missing or unreadable file is only logged at debug level, and the fields keep
     * their earlier values because they are assigned only after the whole file was read.
     */
    public void update(String fileName)
    {
        FileReader reader = null;
        try
        {
            reader = new FileReader(fileName);
            int charsRead = 0;
            int charsWanted = 4096;
            StringBuffer buffer = new StringBuffer();
            char charData[] = new char[charsWanted];
            // Reads up to 4096 characters per call and appends exactly the number returned; read
            // returns -1 at end of file, which ends the loop.
            while ((charsRead = reader.read(charData, 0, charsWanted)) > 0)
            {
                buffer.append(charData, 0, charsRead);
            }
            reader.close();
            String stmt = buffer.toString().trim();
            originalStatement = buffer.toString().trim();
            this.fileName = fileName;
            qualifier = qualifier;
            statement = removeString(stmt);
        } catch (FileNotFoundException fnex)
        {
            logger.debug("FileNotFoundException -> " + fileName);
        } catch (IOException ioex)
        {
            logger.debug("IOException -> " + fileName);
        }
    }

    /**
     * Passes an empty database name and no qualifier, so the connection's catalog is not changed.
     */
    public static FileQuery createFileQuery(String fileName, JetUUniverse universe) throws BadFileQueryException
    {
        return createFileQuery(fileName, universe, "");
    }

    /**
     * Goes through the three-argument loadFileQuery, which supplies a null qualifier.
     */
    public static FileQuery createFileQuery(String fileName, JetUUniverse universe, String databaseName)
            throws BadFileQueryException
    {
        return loadFileQuery(fileName, universe, databaseName);
    }

    /**
     * Same load, but the connection is switched to the catalog named by qualifier before the
     * statement runs.
     */
    public static FileQuery createFileQuery(String fileName,
                                            JetUUniverse universe,
                                            String databaseName,
                                            String qualifier)
            throws BadFileQueryException
    {
        return loadFileQuery(fileName, universe, databaseName, qualifier);
    }

    private static FileQuery loadFileQuery(String fileName, JetUUniverse universe, String databaseName)
            throws BadFileQueryException
    {
        return loadFileQuery(fileName, universe, databaseName, null);
    }

    /**
     * Builds a FileQuery by reading the file, resolving its references against the named database,
     * running the resolved SQL on that database's first connection and turning the result set
     * metadata into StmtSelCol columns. Every failure surfaces as BadFileQueryException, including
     * an empty connection list and errors recorded in messages. FileNotFoundException gets the
     * CAT_57 message with the file name, and ClassNotFoundException becomes "Class <message> not
     * found.".
     */
    private static FileQuery loadFileQuery(String fileName,
                                           JetUUniverse universe,
                                           String databaseName,
                                           String qualifier)
            throws BadFileQueryException
    {
        FileQuery.universe = universe;

        String info = JResource.getMessage("CAT_81");
        String statement = null;
        JetUJDBCConnection connection = null;
        boolean alreadyConnected = false;
        try
        {
            FileReader reader = new FileReader(fileName);
            int charsRead = 0;
            int charsWanted = 4096;
            StringBuffer buffer = new StringBuffer();
            char charData[] = new char[charsWanted];
            while ((charsRead = reader.read(charData, 0, charsWanted)) > 0)
            {
                buffer.append(charData, 0, charsRead);
            }
            reader.close();

            statement = buffer.toString().trim();
            // Only the first connection of the database is used; an empty list aborts with the
            // CAT_82 message before any connection is touched.
            Vector connections = universe.getDatabase(databaseName).getConnections();
            if (connections.size() == 0)
            {
                throw new BadFileQueryException(JResource.getMessage("CAT_82"));
            } else
            {
                connection = (JetUJDBCConnection) connections.elementAt(0);
                // Records whether the connection was already open, so that this load closes only a
                // connection it opened itself.
                alreadyConnected = connection.isConnecting();
                FileQuery fileQuery = new FileQuery();
                fileQuery.fileName = fileName;
                fileQuery.qualifier = qualifier;
                // The stored original keeps comments and line breaks; only the copy that goes into
                // statement is cleaned.
                fileQuery.originalStatement = statement;
                // strip "--" comments and collapse whitespace
                statement = removeString(statement);
                fileQuery.statement = statement;
                // Static error state is reset here so messages left by an earlier call cannot fail
                // this load; the reset has to come before parseStatement.
                hasErrors = false;
                messages.clear();
                // Parsing returns true when at least one reference resolved; when none did, the
                // cleaned text is executed as it stands.
                if (parseStatement(statement,
                                   fileQuery.parameterValuePairs,
                                   fileQuery.parameterObjectPairs,
                                   fileQuery.formulaValuePairs,
                                   fileQuery.resolvedTexts,
                                   fileQuery.references,
                                   universe,
                                   databaseName,
                                   connection,
                                   connection.getSupportInfo(),
                                   null))
                {
                    // Only the local variable receives the resolved SQL; fileQuery.statement keeps
                    // the reference markers, so the query can later be resolved again with other
                    // parameter values.
                    statement =
                            getResolvedStatement(
                            statement,
                            fileQuery.parameterValuePairs,
                            fileQuery.parameterObjectPairs,
                            fileQuery.formulaValuePairs,
                            fileQuery.resolvedTexts,
                            fileQuery.references,
                            universe,
                            databaseName,
                            connection,
                            connection.getSupportInfo(),
                            null);
                }
                // Messages are joined with newlines; the plain Exception thrown below is caught by
                // the generic handler and rethrown as BadFileQueryException carrying the same
                // text.
                if (hasErrors)
                {
                    String messagesStr = EMPTY;
                    for (int i = 0; i < messages.size(); i++)
                    {
                        if (i > 0)
                        {
                            messagesStr += "\n";
                        }
                        messagesStr += ((String) (messages.elementAt(i)));
                    }
                    throw new Exception(messagesStr);
                } else
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("SQL_Imported\n****" + statement + "****");
                    }
                    // Only a connection that this load opened is opened, and closed, here.
                    if (!alreadyConnected)
                    {
                        connection.connect();
                    }
                    Connection conn = connection.getConnection();

                    // The catalog is switched only when a qualifier is given and differs, ignoring
                    // case, from the current one; a failed switch is logged and the statement
                    // still runs against the current catalog.
                    if (qualifier != null && !qualifier.equalsIgnoreCase(conn.getCatalog()))
                    {
                        try
                        {
                            conn.setCatalog(qualifier);
                        } catch (Exception e)
                        {
                            logger.debug(e);
                        }
                    }
                    DatabaseMetaData metaData = conn.getMetaData();
                    Statement stmt = null;
                    ResultSet rset = null;
                    stmt = conn.createStatement();
                    // The resolved statement is executed in full so that its ResultSetMetaData can
                    // be read; no rows are fetched except the first one when an array column needs
                    // it.
                    rset = stmt.executeQuery(statement);

                    ResultSetMetaData rsetMetaData = rset.getMetaData();

                    int count = rsetMetaData.getColumnCount();
                    Vector retVec = new Vector();
                    String tableName = "";
                    int colType = Types.OTHER;
                    String typeName = null;
                    String colName = null;
                    int colSize = 0;
                    int precision = 0;
                    String ownerName = null;
                    String cataName = null;
                    int scale = 0;
                    // Holds whether the result has a first row; it stays null until an ARRAY
                    // column asks, so the cursor moves at most once.
                    Boolean firstRow = null;
                    // JDBC column indexes start at 1, so the loop runs from 1 to count inclusive.
                    for (int i = 1; i <= count; i++)
                    {
                        // The display size is the fallback for precision, both when getPrecision
                        // throws and further down when precision comes back zero or negative.
                        colSize = rsetMetaData.getColumnDisplaySize(i);
                        // some drivers throw NumberFormatException from getPrecision
                        try
                        {
                            precision = rsetMetaData.getPrecision(i);
                        } catch (NumberFormatException e)
                        {
                            precision = colSize;
                        }

                        scale = rsetMetaData.getScale(i);
                        try
                        {
                            // A driver may be unable to report catalog, schema or table for a
                            // query column; any failure sets all three to null together.
                            cataName = rsetMetaData.getCatalogName(i);
                            ownerName = rsetMetaData.getSchemaName(i);
                            tableName = rsetMetaData.getTableName(i);
                        } catch (Exception e)
                        {
                            cataName = null;
                            ownerName = null;
                            tableName = null;
                        }

                        try
                        {
                            colType = rsetMetaData.getColumnType(i);
                            typeName = rsetMetaData.getColumnTypeName(i);
                            colName = rsetMetaData.getColumnName(i);
                        } catch (Exception e)
                        {
                            logger.debug(e);
                        }

                        // For a product whose name contains HSQL in any case, missing sizes get
                        // fixed values: a BIT or BOOLEAN column with precision 0 gets 1, any other
                        // gets 100, and a DECIMAL, DOUBLE, NUMERIC, FLOAT or REAL column with
                        // scale 0 or less gets scale 10.
                        if (metaData.getDatabaseProductName().toUpperCase().indexOf("HSQL") != -1)
                        {
                            if (precision <= 0)
                            {
                                if (colType == Types.BIT || colType == Types.BOOLEAN)
                                {
                                    precision = 1;
                                } else
                                {
                                    precision = 100;
                                }
                            }
                            if (colType == Types.DECIMAL ||
                                colType == Types.DOUBLE ||
                                colType == Types.NUMERIC ||
                                colType == Types.FLOAT ||
                                colType == Types.REAL)
                            {
                                // For HSQLDB, scale should always be positive.
                                if (scale <= 0)
                                {
                                    scale = 10;
                                }
                            }
                        }

                        // Oracle NUMERIC columns are remapped by scale and precision: scale 0 with
                        // precision 0 becomes DOUBLE with precision 126, scale 0 with precision 10
                        // becomes DECIMAL with precision 10, and scale 2 also becomes DECIMAL.
                        if (metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1 &&
                            colType == Types.NUMERIC)
                        {
                            // A scale of 0 - 0x7f, that is -127, turns the column into DOUBLE with
                            // scale 0, so this case never reaches the negative-scale clamp below.
                            if (scale == 0 - 0x7f)
                            {
                                colType = Types.DOUBLE;
                                typeName = "DOUBLE";
                                scale = 0;
                            } else
                            if (scale == 0)
                            {
                                // No digits after the decimal point.
                                // If the precision is zero, no limit on the precision.
                                if (precision == 0)
                                {
                                    colType = Types.DOUBLE;
                                    typeName = "DOUBLE";
                                    precision = 126;
                                } else
                                {
                                    colType = Types.DECIMAL;
                                    typeName = "DECIMAL";
                                }
                            } else
                            {
                                colType = Types.DECIMAL;
                                typeName = "DECIMAL";
                            }
                        }

                        // Generic fallback after the product rules: precision 0 with a display
                        // size of 20 becomes 20, and the substitution is logged at debug level
                        // with column, table and size.
                        if (precision <= 0 && colSize > 0)
                        {
                            precision = colSize;
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("FileQuery.create() - " +
                                             fileName + '\n' +
                                             JResource.getMessage(
                                                     "PSQL_PRECISION_IS_0",
                                                     new String[]
                                                     {
                                                     colName, tableName,
                                                     String.valueOf(colSize)
                                                     }));
                            }
                        }
                        // A negative scale still left after the product rules is logged and
                        // clamped, so -4 becomes 0.
                        if (scale < 0)
                        {
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("FileQuery.create() - " +
                                             fileName + '\n' +
                                             JResource.getMessage(
                                                     "PSQL_SCALE_LESS_THAN_0",
                                                     new String[]
                                                     {
                                                     colName, tableName,
                                                     String.valueOf(scale)
                                                     }));
                            }
                            scale = 0;
                        }

                        // for array columns the element type is taken from the first row
                        boolean isArray = false;
                        // Only an ARRAY column moves the cursor; with no rows its type stays
                        // ARRAY, and isArray is passed as true either way.
                        if (colType == Types.ARRAY)
                        {
                            isArray = true;
                            // The first row is read once; every array column takes its
                            // element type from it, and an empty result keeps the ARRAY type.
                            if (firstRow == null)
                                firstRow = new Boolean(rset.next());
                            if (firstRow.booleanValue())
                            {
                                java.sql.Array array = rset.getArray(i);
                                colType = array.getBaseType();
                            }
                        }

                        // The JDBC type goes through MappingSQLType.mapColType, while the driver's
                        // type name is kept as reported unless the Oracle rule above replaced it.
                        StmtSelCol selectCol = new StmtSelCol(cataName, ownerName, tableName, colName,
                                                              MappingSQLType.mapColType(colType), typeName, precision,
                                                              precision, scale, 10,
                                                              rsetMetaData.isNullable(i), null, isArray);
                        retVec.addElement(selectCol);
                    }
                    // Closing happens here only on the success path; an error while closing or
                    // disconnecting is logged and does not fail the load.
                    try
                    {
                        rset.close();
                        stmt.close();
                        if (!alreadyConnected)
                            connection.disconnect();
                    } catch (Exception ex1)
                    {
                        logger.debug(ex1);
                    }

                    // Columns are attached only after every column was read; any exception before
                    // this point throws instead of returning an object.
                    fileQuery.columns = retVec;
                    return fileQuery;
                }
            }
        } catch (FileNotFoundException ex)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("SQL\n" + statement);
                if (logger.isErrorEnabled())
                {
                    logger.error("", ex);
                }
            }
            info = JResource.getMessage("CAT_57", fileName);
            throw new BadFileQueryException(info);
        } catch (Exception ex)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("SQL\n" + statement);
                if (logger.isErrorEnabled())
                {
                    logger.error("", ex);
                }
            }
            if (ex instanceof ClassNotFoundException)
            {
                throw new BadFileQueryException("Class " + ex.getMessage() +
                                                " not found.");
            } else
            {
                throw new BadFileQueryException(ex.getMessage());
            }
        } finally
        {
            // Runs on every path and releases a connection this load opened when an exception
            // skipped the close above; a connection that was already open before the load is never
            // disconnected here.
            try
            {
                if (connection != null && !alreadyConnected && connection.isConnecting())
                {
                    connection.disconnect();
                }
            } catch (SQLException ex2)
            {
                logger.debug(ex2);
            }
        }
    }

    public String getMappingName()
    {
        return mappingName;
    }

    public String getStatement()
    {
        return statement;
    }

    public String getOriginalStatement()
    {
        return originalStatement;
    }

    /**
     * Replaces both stored statements with s as given, without stripping comments and without
     * touching the reference maps, so the query should be parsed again before it is resolved.
     */
    public void setStatement(String s)
    {
        originalStatement = s;
        statement = s;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public String getFileName()
    {
        return fileName;
    }

    public Vector getColumns()
    {
        return columns;
    }

    /**
     * Linear search with case-sensitive equals on each column name; the first match wins, and null
     * means no match or no column list at all.
     */
    public StmtSelCol getColumnByName(String columnName)
    {
        int count = columns == null ? 0 : columns.size();
        StmtSelCol col;
        for (int i = 0; i < count; i++)
        {
            col = (StmtSelCol) columns.elementAt(i);
            if (col.name.equals(columnName))
            {
                return col;
            }
        }
        return null;
    }

    public void setQualifier(String s)
    {
        qualifier = s;
    }

    /**
     * Copies persisted state out of a JetFileQuery; null and any other JetObject type are ignored.
     * The reference maps are not restored here, so a parse is needed before resolving.
     */
    public void getFromJetObject(JetObject jetObject)
    {
        if (jetObject == null)
        {
            return;
        }
        if (jetObject instanceof JetFileQuery)
        {
            JetFileQuery jetFileQuery = (JetFileQuery) jetObject;
            mappingName = jetFileQuery.mappingName.get();
            fileName = jetFileQuery.file.get();
            statement = jetFileQuery.stmt.get();
            originalStatement = jetFileQuery.origStmt.get();
            // A blank persisted original falls back to the cleaned statement rather than staying
            // blank.
            if (originalStatement.trim().length() == 0)
            {
                originalStatement = statement;
            }
            qualifier = jetFileQuery.qualifier.get();

            // Only JetStmtSelCol children become columns; they are appended to the current list,
            // so calling this twice on one object repeats them.
            Vector children = jetFileQuery.getChildren();
            int count = children.size();
            JetObject child;
            for (int i = 0; i < count; i++)
            {
                child = (JetObject) children.elementAt(i);
                if (child instanceof JetStmtSelCol)
                {
                    StmtSelCol selectColumn = ((JetStmtSelCol) child).makeStmtSelCol();
                    columns.addElement(selectColumn);
                }
            }
        }
    }

    /**
     * Writes this query into a JetFileQuery through its init method; null and other JetObject
     * types are ignored.
     */
    public void putToJetObject(JetObject jetObject)
    {
        if (jetObject == null)
        {
            return;
        }
        if (jetObject instanceof JetFileQuery)
        {
            JetFileQuery jetFileQuery = (JetFileQuery) jetObject;
            jetFileQuery.init(this);
        }
    }

    /**
     * Supplies the persistence object type that getFromJetObject and putToJetObject expect.
     */
    public JetObject createJetObject()
    {
        return new JetFileQuery();
    }

    public Hashtable getParameterValuePairs()
    {
        return parameterValuePairs;
    }

    public Hashtable getParameterObjectPairs()
    {
        return parameterObjectPairs;
    }

    /**
     * Parses this object's own statement into its own maps using the connection's support info and
     * an empty strForCheckAllRecords; formulaValuePairs receives the resolved texts and
     * resolvedTexts the special values.
     */
    public boolean parseStatement(JetUUniverse universe,
                                  String databaseName,
                                  JetUConnection connection)
    {

        return parseStatement(statement,
                              parameterValuePairs,
                              parameterObjectPairs,
                              formulaValuePairs,
                              resolvedTexts,
                              references,
                              universe,
                              databaseName,
                              connection,
                              connection.getSupportInfo(),
                              null, "");
    }

    /**
     * Same parse, except that special field references are recorded with strForCheckAllRecords
     * instead of an empty string.
     */
    public boolean parseStatement(JetUUniverse universe,
                                  String databaseName,
                                  JetUConnection connection,
                                  String strForCheckAllRecords)
    {
        return parseStatement(statement,
                              parameterValuePairs,
                              parameterObjectPairs,
                              formulaValuePairs,
                              resolvedTexts,
                              references,
                              universe,
                              databaseName,
                              connection,
                              connection.getSupportInfo(),
                              null, strForCheckAllRecords);
    }

    /**
     * Builds runnable SQL from statement using the maps left by the last parseStatement on this
     * object; on an object that was never parsed the reference list is empty and statement comes
     * back unchanged.
     */
    public String getResolvedStatement(JetUUniverse universe,
                                       String databaseName,
                                       JetUConnection connection)
    {
        return getResolvedStatement(statement,
                                    parameterValuePairs,
                                    parameterObjectPairs,
                                    formulaValuePairs,
                                    resolvedTexts,
                                    references,
                                    universe,
                                    databaseName,
                                    connection,
                                    connection.getSupportInfo(),
                                    null);
    }

    /**
     * Same as the method above, except that strForCheckAllRecords is handed on to
     * RptPsqlQuery.getSqlStringOfFormula when formula references are rendered.
     */
    public String getResolvedStatement(JetUUniverse universe,
                                       String databaseName,
                                       JetUConnection connection,
                                       String strForCheckAllRecords)
    {
        return getResolvedStatement(statement,
                                    parameterValuePairs,
                                    parameterObjectPairs,
                                    formulaValuePairs,
                                    resolvedTexts,
                                    references,
                                    universe,
                                    databaseName,
                                    connection,
                                    connection.getSupportInfo(),
                                    null,strForCheckAllRecords);
    }

    /**
     * Parses and resolves a statement in one call with fresh private maps, so nested file queries
     * and computed columns can be expanded without disturbing the caller's position maps. Only
     * parameterValuePairs is shared, and a null one is replaced by a new table. When no reference
     * resolves, stmt is returned as it is.
     */
    public static String getResolvedStatement(String stmt,
                                              Hashtable parameterValuePairs,
                                              JetUUniverse universe,
                                              String databaseName,
                                              JetUConnection connection,
                                              JetUSupportInfo supportInfo,
                                              SQLMapInfo sqlMapInfo)
    {
        if (parameterValuePairs == null)
        {
            parameterValuePairs = new Hashtable();
        }
        Hashtable parameterObjectPairs = new Hashtable();
        Hashtable resolvedObjects = new Hashtable();
        Hashtable specialObjects = new Hashtable();
        Vector references = new Vector();
        String result = stmt;
        if (parseStatement(stmt,
                           parameterValuePairs,
                           parameterObjectPairs,
                           resolvedObjects,
                           specialObjects,
                           references,
                           universe,
                           databaseName,
                           connection,
                           supportInfo,
                           sqlMapInfo))
        {
            result = getResolvedStatement(stmt,
                                          parameterValuePairs,
                                          parameterObjectPairs,
                                          resolvedObjects,
                                          specialObjects,
                                          references,
                                          universe,
                                          databaseName,
                                          connection,
                                          supportInfo,
                                          sqlMapInfo);
        }
        return result;
    }

    /**
     * Passes null for the special-objects map and otherwise forwards every argument unchanged.
     */
    public static String getResolvedStatement(String stmt,
                                              Hashtable parameterValuePairs,
                                              Hashtable parameterObjectPairs,
                                              Hashtable resolvedObjects,
                                              Vector references,
                                              JetUUniverse universe,
                                              String databaseName,
                                              JetUConnection connection,
                                              JetUSupportInfo supportInfo,
                                              SQLMapInfo sqlMapInfo)
    {

        return getResolvedStatement(stmt,
                                    parameterValuePairs,
                                    parameterObjectPairs,
                                    resolvedObjects,
                                    null,
                                    references,
                                    universe,
                                    databaseName,
                                    connection,
                                    supportInfo,
                                    sqlMapInfo);
    }

    /**
     * Delegates with an empty strForCheckAllRecords, which only affects how formula references are
     * rendered.
     */
    public static String getResolvedStatement(String stmt,
                                              Hashtable parameterValuePairs,
                                              Hashtable parameterObjectPairs,
                                              Hashtable resolvedObjects,
                                              Hashtable specialObjects,
                                              Vector references,
                                              JetUUniverse universe,
                                              String databaseName,
                                              JetUConnection connection,
                                              JetUSupportInfo supportInfo,
                                              SQLMapInfo sqlMapInfo)
    {
        return getResolvedStatement(stmt, parameterValuePairs,
                                    parameterObjectPairs,
                                    resolvedObjects, specialObjects,
                                    references,
                                    universe, databaseName,
                                    connection, supportInfo,
                                    sqlMapInfo, EMPTY);
    }

    /**
     * Rebuilds the statement by walking references in order, copying the text between reference
     * spans and substituting each span. For "a = :p and b" with :p spanning 4 to 6 and a stored
     * value of 10, it copies indexes 0 to 3, appends 10, moves startIdx to 6 and copies the tail,
     * giving "a = 10 and b". A null stmt gives null.
     */
    public static String getResolvedStatement(String stmt,
                                              Hashtable parameterValuePairs,
                                              Hashtable parameterObjectPairs,
                                              Hashtable resolvedObjects,
                                              Hashtable specialObjects,
                                              Vector references,
                                              JetUUniverse universe,
                                              String databaseName,
                                              JetUConnection connection,
                                              JetUSupportInfo supportInfo,
                                              SQLMapInfo sqlMapInfo, String strForCheckAllRecords)
    {
        if (stmt == null)
        {
            return null;
        }
        // With no reference positions and no special values there is nothing to replace, so the
        // statement is returned untouched.
        if ((references.size() <= 0) && ((specialObjects == null) || (specialObjects.size() <= 0)))
        {
            return stmt;
        }

        if (connection instanceof JetUJDBCConnection)
        {
            // Connections whose URL DbTools.isMirevoObjProtocal accepts get the statement back
            // with its references still in it.
            if (DbTools.isMirevoObjProtocal(((JetUJDBCConnection) connection).getURL()))
            {
                return stmt;
            }
        }

        JetObject jetObject = null;
        StringBuffer buffer = new StringBuffer();
        int startIdx = 0;
        PointEx pt = null;
        int count = references.size();
        for (int i = 0; i < count; i++)
        {
            pt = (PointEx) (references.elementAt(i));
            // A position that has an entity came from a parameter, formula, field, table or query;
            // a position without one is a special field, handled in the outer else branch.
            Object obj = parameterObjectPairs.get(pt);
            if (obj != null)
            {
                Object value = parameterValuePairs.get(obj);
                // Text from the end of the previous reference up to the character just before the
                // @ or : prefix is copied first.
                appendStringToBuffer(buffer, stmt, startIdx, pt.x - 1);
                // A ParamDesc value is converted here, with this reference's isColon deciding the
                // form; a String value was already converted during the parse and is inserted as
                // it stands.
                if (value instanceof ParamDesc)
                {
                    buffer.append(RptPsqlQuery
                                            .
                                            getValueOfRptParameter(
                                                    ((ParamDesc) value).type,
                                                    ((ParamDesc) value).
                                                            getValue(),
                                                    universe,
                                                    connection,
                                                    pt.isColon,
                                                    supportInfo));
                } else
                if (value instanceof String)
                {
                    buffer.append((String) value);
                } else
                {
                    Object tempObj = parameterObjectPairs.get(pt);
                    if (tempObj instanceof JetUFormula)
                    {
                        // Formulas are turned into SQL each time here instead of being read from
                        // resolvedObjects, where the parse stored only an empty string.
                        buffer.append(RptPsqlQuery.getSqlStringOfFormula(
                                (JetUFormula) tempObj,
                                parameterValuePairs,
                                universe,
                                (JetUJDBCConnection) connection,
                                pt.isColon, (JetUJdbcSupportInfo) supportInfo, strForCheckAllRecords));
                    } else
                    if (tempObj instanceof JetUField ||
                        tempObj instanceof JetUFldQueryField ||
                        tempObj instanceof JetUTableView)
                    {
                        // Fields, query fields and tables use the qualified text that the parse
                        // stored in resolvedObjects.
                        buffer.append(resolvedObjects.get(tempObj));
                    } else
                    if (tempObj instanceof FileQuery)
                    {
                        // A nested file query is parsed and resolved again from its own statement
                        // with private maps sharing this parameter table, and its SQL is wrapped
                        // in "( " and " )"; a reference to a file query whose statement is "select
                        // a from t " becomes "( select a from t  )".
                        FileQuery query = (FileQuery) tempObj;
                        // DbTools.updateHT is given this parameter table and the nested query's
                        // table before the nested text is resolved, so the nested statement is
                        // resolved against the table as it stands after that call.
                        DbTools.updateHT(parameterValuePairs,
                                         query.getParameterValuePairs());
                        buffer.append("( " +
                                      getResolvedStatement(
                                              query.getStatement(),
                                              parameterValuePairs,
                                              universe,
                                              databaseName,
                                              connection,
                                              supportInfo,
                                              sqlMapInfo) + " )");
                    } else
                    if (tempObj instanceof RptPsqlQuery)
                    {
                        RptPsqlQuery query = (RptPsqlQuery) tempObj;
                        DbTools.updateHT(parameterValuePairs,
                                         query.getParameterValuePairs());
                        // A report query supplies its own resolved SQL, which is wrapped in
                        // parentheses the same way.
                        buffer.append("( " +
                                      query.getResolvedStatement() +
                                      " )");
                    }
                }
            } else
            {
                // Special field positions are replaced by their recorded value, quoted through
                // DbTools.makeSqlString.
                if (specialObjects != null)
                {
                    Object specialVal = specialObjects.get(pt);
                    if (specialVal != null)
                    {
                        appendStringToBuffer(buffer, stmt, startIdx, pt.x - 1);
                        buffer.append(
                                DbTools.makeSqlString((String) specialVal));
                    }
                }
            }
            // The next copy starts just past the reference; for a quoted name that is the index
            // after the closing quote.
            startIdx = pt.y;
        }
        // Copies the remaining tail; when the last reference ends the statement, startIdx equals
        // the length and nothing is appended.
        appendStringToBuffer(buffer, stmt, startIdx, stmt.length() - 1);
        String sql = buffer.toString();
        if (logger.isDebugEnabled())
        {
            logger.debug("SQL\n" + sql);
        }
        return sql;
    }

    /**
     * Variant picked at compile time when the arguments carry the JDBC connection and support-info
     * types. It writes date and time special values through RptPsqlQuery.convertDateString, copies
     * the text before a position that has no value, and calls getSqlStringOfFormula without
     * strForCheckAllRecords.
     */
    public static String getResolvedStatement(String stmt,
                                              Hashtable parameterValuePairs,
                                              Hashtable parameterObjectPairs,
                                              Hashtable resolvedObjects,
                                              Hashtable specialObjects,
                                              Vector references,
                                              JetUUniverse universe,
                                              String databaseName,
                                              JetUJDBCConnection connection,
                                              JetUJdbcSupportInfo supportInfo,
                                              SQLMapInfo sqlMapInfo)
    {
        if (stmt == null)
        {
            return null;
        }
        // Unlike the general variant, this one needs a non-null specialObjects, because its size
        // is read without a null check.
        if ((references.size() <= 0) && (specialObjects.size() <= 0))
        {
            return stmt;
        }

        if (DbTools.isMirevoObjProtocal(connection.getURL()))
        {
            return stmt;
        }
        JetObject jetObject = null;
        StringBuffer buffer = new StringBuffer();
        int startIdx = 0;
        PointEx pt = null;
        int count = references.size();
        for (int i = 0; i < count; i++)
        {
            pt = (PointEx) (references.elementAt(i));
            Object obj = parameterObjectPairs.get(pt);
            if (obj != null)
            {
                Object value = parameterValuePairs.get(obj);
                appendStringToBuffer(buffer, stmt, startIdx, pt.x - 1);
                if (value instanceof ParamDesc)
                {
                    buffer.append(RptPsqlQuery
                                            .
                                            getValueOfRptParameter(
                                                    ((ParamDesc) value).type,
                                                    ((ParamDesc) value).
                                                            getValue(),
                                                    universe,
                                                    connection,
                                                    pt.isColon,
                                                    supportInfo));
                } else
                if (value instanceof String)
                {
                    buffer.append((String) value);
                } else
                {
                    Object tempObj = parameterObjectPairs.get(pt);
                    if (tempObj instanceof JetUFormula)
                    {
                        buffer.append(RptPsqlQuery.getSqlStringOfFormula(
                                (JetUFormula) tempObj,
                                parameterValuePairs,
                                universe,
                                connection,
                                pt.isColon, supportInfo));
                    } else
                    if (tempObj instanceof JetUField ||
                        tempObj instanceof JetUFldQueryField ||
                        tempObj instanceof JetUTableView)
                    {
                        buffer.append(resolvedObjects.get(tempObj));
                    } else
                    if (tempObj instanceof FileQuery)
                    {
                        FileQuery query = (FileQuery) tempObj;
                        DbTools.updateHT(parameterValuePairs,
                                         query.getParameterValuePairs());
                        buffer.append("( " +
                                      getResolvedStatement(
                                              query.getStatement(),
                                              parameterValuePairs,
                                              universe,
                                              databaseName,
                                              connection,
                                              supportInfo,
                                              sqlMapInfo) + " )");
                    } else
                    if (tempObj instanceof RptPsqlQuery)
                    {
                        RptPsqlQuery query = (RptPsqlQuery) tempObj;
                        DbTools.updateHT(parameterValuePairs,
                                         query.getParameterValuePairs());
                        buffer.append("( " +
                                      query.getResolvedStatement() +
                                      " )");
                    }
                }
            } else
            {
                Object specialVal = specialObjects.get(pt);
                if (specialVal != null)
                {
                    // DbDate and DbTime values go through convertDateString with the connection's
                    // support info; any other value must be a String and is quoted by
                    // DbTools.makeSqlString.
                    if (specialVal instanceof DbDate ||
                        specialVal instanceof DbTime)
                    {
                        appendStringToBuffer(buffer, stmt, startIdx,
                                             pt.x - 1);
                        buffer.append(RptPsqlQuery.convertDateString(
                                specialVal.toString(), null, null,
                                connection.getSupportInfo()));
                    } else
                    {
                        appendStringToBuffer(buffer, stmt, startIdx,
                                             pt.x - 1);
                        buffer.append(
                                DbTools.makeSqlString((String) specialVal));
                    }
                } else
                {
                    // A position recorded without a special value still has the text before it
                    // copied, while the reference itself is left out of the output.
                    appendStringToBuffer(buffer, stmt, startIdx, pt.x - 1);
                }
            }
            startIdx = pt.y;
        }
        appendStringToBuffer(buffer, stmt, startIdx, stmt.length() - 1);
        String sql = buffer.toString();
        if (logger.isDebugEnabled())
        {
            logger.debug("SQL\n" + sql);
        }
        return sql;
    }

    /**
     * parse the given statement and build the information about the parameters(variable references).
     * It is usually be called after the statement is read out from file.
     * 解析输入的语句，得到参数及相关资源的信息。（用于输入来自文件的语句，在获取statement之后）
     *
     * @param stmt
     * @param parameterValuePairs  the references value map (input)
     * @param parameterObjectPairs the references map (output)
     * @param resolvedObjects      more informations about references(output)
     * @param references           indexes of the references that have been resolved (output)
     * @param universe             the universe to search
     * @param databaseName         the database to search
     * @return if some references have been resolved, return true, return false otherwise.
     */
    public static boolean parseStatement(
            String stmt,
            Hashtable parameterValuePairs,
            Hashtable parameterObjectPairs,
            Hashtable resolvedObjects,
            Vector references,
            JetUUniverse universe,
            String databaseName,
            JetUConnection connection,
            JetUSupportInfo supportInfo,
            SQLMapInfo sqlMapInfo)
    {
        // Delegates with no special-objects map and an empty strForCheckAllRecords, so this form
        // does not record special field references.
        return parseStatement(stmt, parameterValuePairs,
                              parameterObjectPairs,
                              resolvedObjects, references,
                              universe, databaseName, connection,
                              supportInfo, sqlMapInfo, EMPTY);
    }

    public static boolean parseStatement(
            String stmt,
            Hashtable parameterValuePairs,
            Hashtable parameterObjectPairs,
            Hashtable resolvedObjects,
            Vector references,
            JetUUniverse universe,
            String databaseName,
            JetUConnection connection,
            JetUSupportInfo supportInfo,
            SQLMapInfo sqlMapInfo,
            String strForCheckAllRecords)
    {
        // strForCheckAllRecords is passed along, but with a null special-objects map
        // resolveReference has no place to store it.
        return parseStatement(stmt, parameterValuePairs,
                              parameterObjectPairs,
                              resolvedObjects, null,
                              references,
                              universe, databaseName, connection,
                              supportInfo, sqlMapInfo, strForCheckAllRecords);
    }

    public static boolean parseStatement(
            String stmt,
            Hashtable parameterValuePairs,
            Hashtable parameterObjectPairs,
            Hashtable resolvedObjects,
            Hashtable specialObjects,
            Vector references,
            JetUUniverse universe,
            String databaseName,
            JetUConnection connection,
            JetUSupportInfo supportInfo,
            SQLMapInfo sqlMapInfo)
    {

        // Records special fields into specialObjects, each with an empty value.
        return parseStatement(stmt, parameterValuePairs,
                              parameterObjectPairs,
                              resolvedObjects, specialObjects,
                              references,
                              universe, databaseName, connection,
                              supportInfo, sqlMapInfo, EMPTY);
    }

    /**
     * Scans stmt once, character by character, for references that start with @ or :. A quoted
     * name such as @"Order Date" runs up to the next double quote; an unquoted name takes letters,
     * digits and underscores but cannot begin with a digit. Each name goes to a resolver with its
     * own PointEx span, and the result is true when at least one name resolved.
     */
    public static boolean parseStatement(
            String stmt,
            Hashtable parameterValuePairs,
            Hashtable parameterObjectPairs,
            Hashtable resolvedObjects,
            Hashtable specialObjects,
            Vector references,
            JetUUniverse universe,
            String databaseName,
            JetUConnection connection,
            JetUSupportInfo supportInfo,
            SQLMapInfo sqlMapInfo, String strForCheckAllRecords)
    {

        // Only the position map and the reference list are cleared; parameter values, resolved
        // texts and special values from earlier calls are kept, which is how values supplied by
        // the caller survive a parse.
        parameterObjectPairs.clear();
        references.removeAllElements();
        // With no statement, universe or connection, false is returned and the two cleared
        // collections stay empty.
        if (stmt != null && universe != null && connection != null)
        {
            int stmtLen = stmt.length();
            char ch;
            StringBuffer buffer = new StringBuffer();
            PointEx pt = new PointEx();
            boolean parameterFound = false;
            for (int i = 0; i < stmtLen; i++)
            {
                ch = stmt.charAt(i);
                switch (ch)
                {
                // Both prefixes are scanned alike; the prefix reaches the resolvers only as the
                // isColon flag.
                case '@':
                case ':':
                    char prefix = ch;
                    // pt.x is the index of the prefix itself, so the later replacement covers the
                    // @ or : as well as the name.
                    pt.x = i;
                    i++;
                    if (i < stmtLen)
                    {
                        char next = stmt.charAt(i);
                        buffer.setLength(0);
                        // A quoted name may contain spaces and any other character except a double
                        // quote; without a closing quote no reference is recorded.
                        if (next == '\"')
                        {
                            i++;
                            while (i < stmtLen)
                            {
                                ch = stmt.charAt(i);
                                if (ch == '\"')
                                {
                                    // For x = @"A B" the prefix sits at 4 and the closing quote at
                                    // 9, so the span is 4 to 10.
                                    pt.y = i + 1;
                                    // A copy of pt is passed because pt is reused for every
                                    // reference while the copy becomes a map key and a list entry.
                                    if (resolveSimpleReference(buffer.toString(),
                                                               new PointEx(pt),
                                                               parameterValuePairs,
                                                               parameterObjectPairs,
                                                               resolvedObjects,
                                                               references,
                                                               universe,
                                                               databaseName,
                                                               connection,
                                                               (prefix == ':'),
                                                               supportInfo,
                                                               sqlMapInfo, strForCheckAllRecords))
                                    {
                                        parameterFound = true;
                                    }
                                    break;
                                }
                                buffer.append(ch);
                                i++;
                            }
                        } else
                        {
                            int j = i;
                            while (i < stmtLen)
                            {
                                ch = stmt.charAt(i);
                                // Stops at the first character that is not a letter, digit or
                                // underscore, or at a digit in first place; so in '10:30' the
                                // colon is followed by 3 and no reference is taken, which keeps
                                // time literals intact.
                                if (i == j && (ch >= '0' && ch <= '9') ||
                                    !(ch >= 'a' && ch <= 'z' ||
                                      ch >= 'A' && ch <= 'Z' || ch == '_' ||
                                      ch >= '0' && ch <= '9'))
                                {
                                    break;
                                }
                                buffer.append(ch);
                                i++;
                            }
                            // An empty name, such as a colon followed by a space, is skipped.
                            if (buffer.length() > 0)
                            {
                                // The span ends at the first character after the name; for :p1 in
                                // a=:p1 or it runs from 2 to 5.
                                pt.y = i;
                                if (resolveReference(buffer.toString(),
                                                     new PointEx(pt),
                                                     parameterValuePairs,
                                                     parameterObjectPairs,
                                                     resolvedObjects,
                                                     specialObjects,
                                                     references,
                                                     universe,
                                                     databaseName,
                                                     connection,
                                                     (prefix == ':'),
                                                     supportInfo,
                                                     sqlMapInfo, strForCheckAllRecords))
                                {
                                    parameterFound = true;
                                }
                            }
                        }
                    }
                }
            }
            return parameterFound;
        }
        return false;
    }

    /**
     * Resolver for quoted names: identical to resolveReference except that no special-objects map
     * is passed, so a quoted special field name is not recorded.
     */
    private static boolean resolveSimpleReference(String ref,
                                                  PointEx pt,
                                                  Hashtable parameterValuePairs,
                                                  Hashtable parameterObjectPairs,
                                                  Hashtable resolvedObjects,
                                                  Vector references,
                                                  JetUUniverse universe,
                                                  String databaseName,
                                                  JetUConnection connection,
                                                  boolean isColon,
                                                  JetUSupportInfo supportInfo,
                                                  SQLMapInfo sqlMapInfo, String strForCheckAllRecords)
    {
        return resolveReference(ref, pt,
                                parameterValuePairs, parameterObjectPairs,
                                resolvedObjects, null,
                                references,
                                universe, databaseName,
                                connection, isColon,
                                supportInfo, sqlMapInfo, strForCheckAllRecords);
    }

    /**
     * Decides what one name refers to and records it: the span goes into references and, for
     * entities, into parameterObjectPairs, while SQL text goes into resolvedObjects or
     * parameterValuePairs. Special fields are checked first, then database resources, then tables
     * and views of the connection, then database queries, and file queries of the connection last;
     * the first match wins. Returns true when something was recorded.
     */
    private static boolean resolveReference(String ref,
                                            PointEx pt,
                                            Hashtable parameterValuePairs,
                                            Hashtable parameterObjectPairs,
                                            Hashtable resolvedObjects,
                                            Hashtable specialObjects,
                                            Vector references,
                                            JetUUniverse universe,
                                            String databaseName,
                                            JetUConnection connection,
                                            boolean isColon,
                                            JetUSupportInfo supportInfo,
                                            SQLMapInfo sqlMapInfo, String strForCheckAllRecords)
    {
        // Naming settings come from supportInfo when it is given and otherwise from the
        // connection; without either, a double quote and no extra name characters or keywords are
        // used.
        int qname = connection.getQualifiedNamePattern();
        String extraChars = "";
        String quoteChar = "\"";
        String extraKeywords = "";
        if (supportInfo != null)
        {
            extraChars = supportInfo.getExtraNameChar();
            quoteChar = supportInfo.getQuoteChar();
            extraKeywords = supportInfo.getExtraKeywords();
        } else
        {
            if (connection != null)
            {
                extraChars = connection.getSupportInfo().getExtraNameChar();
                quoteChar = connection.getSupportInfo().getQuoteChar();
                extraKeywords = connection.getSupportInfo().getExtraKeywords();
            }
        }
        boolean resourceFound = false;
        pt.isColon = isColon;
        JetUResourceEntity resource = universe.getDatabase(databaseName).getResourceByName(ref);

        // A special field name takes precedence over a resource of the same name; without a
        // specialObjects map it is neither recorded nor counted as found.
        if (DbTools.isSpecialField(ref) != -1)
        {
            if (specialObjects != null)
            {
                specialObjects.put(pt, strForCheckAllRecords != null ? strForCheckAllRecords : EMPTY);
                references.addElement(pt);
                resourceFound = true;
            }
        } else if (resource != null)
        {
            if (resource instanceof JetUParameter)
            {
                JetUParameter parameter = (JetUParameter) resource;
                // The value is computed only at the first reference to a parameter, with that
                // reference's isColon; later references, and values the caller stored beforehand,
                // reuse what is already in the table.
                if (parameterValuePairs.get(parameter) == null)
                {
                    parameterValuePairs.put(
                            parameter,
                            RptPsqlQuery.getValueOfRptParameter(
                                    parameter.type.get(),
                                    parameter.getValue(),
                                    universe,
                                    connection,
                                    isColon,
                                    supportInfo));
                }
                parameterObjectPairs.put(pt, parameter);
                references.addElement(pt);
                resourceFound = true;
            } else if (resource instanceof JetUFormula)
            {
                // A formula's resolved text is an empty string; its SQL is produced during
                // resolution from the formula itself.
                resolvedObjects.put((JetUFormula) resource, EMPTY);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                // Each name in getRefParamFld is expected to name a parameter of the same
                // database; a parameter with no value yet gets its ParamDesc, which resolution
                // converts when it meets it.
                Vector vec = ((JetUFormula) resource).getRefParamFld();
                for (int i = 0; i < vec.size(); i++)
                {
                    String key = (String) vec.elementAt(i);
                    JetUParameter parameter =
                            (JetUParameter) universe
                                                .
                                                        getDatabase(databaseName).
                                                             getResourceByName(key);
                    if (parameterValuePairs.get(parameter) == null)
                    {
                        parameterValuePairs.put(parameter,
                                                parameter.getParamDesc());
                    }
                }
                return true;
            } else if (resource instanceof JetUField)
            {
                // A field becomes the qualified table name, a dot and the quoted column name, or
                // only the quoted column name when the field has no table.
                JetUField jetColumn = (JetUField) resource;
                JetUTableView jetTable = jetColumn.getTable();
                String str;
                if (jetTable != null)
                {
                    String ptQualifiedName =
                            PsqlTable.getQaulifiedName(qname, jetTable.getQualifier(),
                                                       jetTable.getOwner(),
                                                       jetTable.getTableName(),
                                                       jetTable.getResourceName(), extraChars, quoteChar,
                                                       extraKeywords, sqlMapInfo);
                    str = ptQualifiedName + '.' +
                          PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                   extraChars, quoteChar, extraKeywords, sqlMapInfo);
                } else
                {
                    str = PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                   extraChars, quoteChar, extraKeywords, sqlMapInfo);
                }
                resolvedObjects.put((JetUField) resource, str);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                resourceFound = true;
            } else if (resource instanceof JetUFldQueryField)
            {
                // A query field follows its PsqlSelColumn: a computed column becomes its
                // expression with references resolved, a column with a PsqlTable is qualified
                // through getQaulifiedNameCorr, and otherwise the field's JetUTableView qualifies
                // it.
                JetUFldQueryField jetColumn = (JetUFldQueryField) resource;
                PsqlSelColumn psqlColumn = jetColumn.getPsqlSelColumn();
                String str;
                if (psqlColumn != null)
                {
                    if (psqlColumn.isCompCol())
                    {
                        // The expression is parsed and resolved with private maps but this
                        // parameter table, so parameters inside the expression can add values to
                        // it.
                        str =
                                getResolvedStatement(psqlColumn.
                                                             getExpressionOfCompCol(),
                                                     parameterValuePairs,
                                                     universe, databaseName,
                                                     connection,
                                                     supportInfo,
                                                     sqlMapInfo);
                    } else
                    {
                        PsqlTable psqlTable = psqlColumn.getPsqlTable();
                        if (psqlTable != null)
                        {
                            String ptQualifiedName = psqlTable
                                    .getQaulifiedNameCorr(qname, extraChars,
                                                          quoteChar, extraKeywords, sqlMapInfo);
                            str = ptQualifiedName + '.' +
                                  psqlColumn.getQuotedName(extraChars, quoteChar, extraKeywords, sqlMapInfo);
                        } else
                        {
                            JetUTableView jetTable = jetColumn.getTable();
                            String tabQName =
                                    PsqlTable.getQaulifiedName(qname,
                                                               jetTable.getQualifier(),
                                                               jetTable.getOwner(),
                                                               jetTable.getTableName(),
                                                               jetTable.getResourceName(),
                                                               extraChars,
                                                               quoteChar,
                                                               extraKeywords,
                                                               sqlMapInfo);
                            str = tabQName +
                                  '.' +
                                  PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                           extraChars, quoteChar, extraKeywords, sqlMapInfo);
                        }
                    }
                } else
                {
                    JetUTableView jetTable = jetColumn.getTable();
                    String tabQName = PsqlTable.getQaulifiedName(qname,
                            jetTable.getQualifier(),
                            jetTable.getOwner(),
                            jetTable.getTableName(),
                            jetTable.getResourceName(),
                            extraChars,
                            quoteChar,
                            extraKeywords,
                            sqlMapInfo);
                    str = tabQName +
                          '.' +
                          PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                   extraChars, quoteChar, extraKeywords, sqlMapInfo);
                }

                resolvedObjects.put((JetUFldQueryField) resource, str);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                resourceFound = true;
            }
        } else
        {
            // A name that is no database resource is looked up as a table or view of the
            // connection; its qualified name is built without the quote, extra-character and
            // keyword settings used for fields.
            JetUTableView jetTable = connection.GetTableOrViewByResourceName(
                    ref);
            if (jetTable != null)
            {
                resolvedObjects.put(
                        jetTable,
                        PsqlTable.getQaulifiedName(
                                qname,
                                jetTable.getQualifier(),
                                jetTable.getOwner(),
                                jetTable.getTableName(),
                                jetTable.getResourceName(),
                                sqlMapInfo));
                parameterObjectPairs.put(pt, jetTable);
                references.addElement(pt);
                resourceFound = true;
            } else
            {
                // Next the name is tried as a query of the database and, only when no such query
                // exists, as a file query of the connection.
                JetUQuery jetQuery =
                        universe.getDatabase(databaseName).GetQueryByResourceName(
                                ref);
                if (jetQuery == null)
                {
                    JetUFileQuery jetFileQuery =
                            connection.GetFileQueryByResourceName(ref);
                    if (jetFileQuery != null)
                    {
                        FileQuery fileQuery = jetFileQuery.getFileQuery();
                        // The nested file query is parsed into its own maps first, so its
                        // parameters are known before the outer statement is resolved.
                        prepareFileQuery(fileQuery,
                                         parameterValuePairs,
                                         parameterObjectPairs, universe,
                                         databaseName, connection);
                        // The mapping name is stored as resolved text, while resolution inlines
                        // the nested statement itself.
                        resolvedObjects.put(
                                fileQuery,
                                fileQuery.getMappingName() + EMPTY);
                        parameterObjectPairs.put(pt, fileQuery);
                        references.addElement(pt);
                        resourceFound = true;
                    }
                } else
                {
                    RptPsqlQuery psqlQuery = jetQuery.getPsqlQuery();
                    // The report query is marked for reparse and its where clause rebuilt before
                    // its parameter maps are handed on.
                    preparePsqlQuery(psqlQuery, parameterValuePairs,
                                     parameterObjectPairs);
                    resolvedObjects.put(
                            psqlQuery,
                            psqlQuery.getMappingName() + EMPTY);
                    parameterObjectPairs.put(pt, psqlQuery);
                    references.addElement(pt);
                    resourceFound = true;
                }
            }
        }
        return resourceFound;
    }

    public static boolean parseStatement(
            String stmt,
            Hashtable parameterValuePairs,
            Hashtable parameterObjectPairs,
            Hashtable resolvedObjects,
            Hashtable specialObjects,
            Vector references,
            JetUUniverse universe,
            String databaseName,
            JetUJDBCConnection connection,
            JetUJdbcSupportInfo supportInfo,
            SQLMapInfo sqlMapInfo,
            String strForCheckAllRecords,
            Hashtable jdbcNames
    )
    {

        parameterObjectPairs.clear();
        references.removeAllElements();
        if (stmt != null && universe != null && connection != null)
        {
            int stmtLen = stmt.length();
            char ch;
            StringBuffer buffer = new StringBuffer();
            PointEx pt = new PointEx();
            boolean parameterFound = false;
            for (int i = 0; i < stmtLen; i++)
            {
                ch = stmt.charAt(i);
                switch (ch)
                {
                case '@':
                case ':':
                    char prefix = ch;
                    pt.x = i;
                    i++;
                    if (i < stmtLen)
                    {
                        char next = stmt.charAt(i);
                        buffer.setLength(0);
                        if (next == '\"')
                        {
                            i++;
                            while (i < stmtLen)
                            {
                                ch = stmt.charAt(i);
                                if (ch == '\"')
                                {
                                    pt.y = i + 1;
                                    if (resolveParameterReference(
                                            buffer.toString(),
                                            new PointEx(pt),
                                            parameterValuePairs,
                                            parameterObjectPairs,
                                            resolvedObjects,
                                            references, universe, databaseName,
                                            connection,
                                            (prefix == ':'),
                                            supportInfo, sqlMapInfo,strForCheckAllRecords))
                                    {
                                        parameterFound = true;
                                        jdbcNames.put(
                                                (prefix == ':' ? ":" : "@")
                                                        +
                                                        buffer.toString().toUpperCase(),
                                                EMPTY);
                                    }
                                    break;
                                }
                                buffer.append(ch);
                                i++;
                            }
                        } else
                        {
                            int j = i;
                            while (i < stmtLen)
                            {
                                ch = stmt.charAt(i);
                                if (i == j && (ch >= '0' && ch <= '9') ||
                                    !(ch >= 'a' && ch <= 'z' ||
                                      ch >= 'A' && ch <= 'Z' || ch == '_' ||
                                      ch >= '0' && ch <= '9'))
                                {
                                    break;
                                }
                                buffer.append(ch);
                                i++;
                            }
                            if (buffer.length() > 0)
                            {
                                pt.y = i;
                                if (resolveJdbcReference(buffer.toString(),
                                                         new PointEx(pt),
                                                         parameterValuePairs,
                                                         parameterObjectPairs,
                                                         resolvedObjects,
                                                         specialObjects,
                                                         references,
                                                         universe,
                                                         databaseName,
                                                         connection,
                                                         (prefix == ':'),
                                                         supportInfo,
                                                         sqlMapInfo, strForCheckAllRecords))
                                {
                                    parameterFound = true;
                                    jdbcNames.put(
                                            (prefix == ':' ? ":" : "@")
                                                    +
                                                    buffer.toString().toUpperCase(),
                                            EMPTY);
                                }
                            }
                        }
                    }
                }
            }
            return parameterFound;
        }
        return false;
    }

    /**
     * Appends source characters from fromIndex to toIndex, both inclusive; when toIndex is below
     * fromIndex nothing is appended, as with 12 to 11 at the end of a 12-character statement.
     */
    public static void appendStringToBuffer(StringBuffer buffer,
                                            String source,
                                            int fromIndex, int toIndex)
    {
        for (int i = fromIndex; i <= toIndex; i++)
        {
            buffer.append(source.charAt(i));
        }
    }

    /**
     * Parses a nested file query into its own maps against the same universe, database and
     * connection, then passes each of its parameter maps, with the matching caller map, to
     * DbTools.copyHT.
     */
    public static void prepareFileQuery(FileQuery fileQuery,
                                        Hashtable parameterValuePairs,
                                        Hashtable parameterObjectPairs,
                                        JetUUniverse universe,
                                        String databaseName,
                                        JetUConnection connection)
    {
        fileQuery.parseStatement(universe, databaseName, connection);

        DbTools.copyHT((Hashtable) fileQuery.getParameterValuePairs(),
                       parameterValuePairs);
        DbTools.copyHT((Hashtable) fileQuery.getParameterObjectPairs(),
                       parameterObjectPairs);
    }

    /**
     * Marks a report query for reparse and rebuilds its where clause before its parameter maps go
     * to DbTools.copyHT with the caller's maps; the maps are read only after the rebuild, so they
     * reflect the current where clause.
     */
    public static void preparePsqlQuery(RptPsqlQuery psqlQuery,
                                        Hashtable parameterValuePairs,
                                        Hashtable parameterObjectPairs)
    {
        psqlQuery.setReparse();
        psqlQuery.prepareWhereClauseString(false);
        DbTools.copyHT((Hashtable) psqlQuery.getParameterValuePairs(),
                       parameterValuePairs);
        DbTools.copyHT((Hashtable) psqlQuery.getParameterObjectPairs(),
                       parameterObjectPairs);
    }

    /**
     * Copies the scalar fields and clones the three maps and the reference list; Hashtable and
     * Vector clones are shallow, so entities and positions are shared, while each non-null column
     * is copied through getCopy(null). resolvedTexts is not copied, so the copy starts with an
     * empty one.
     */
    public FileQuery getCopy()
    {
        FileQuery cpy = new FileQuery();
        cpy.mappingName = mappingName;
        cpy.fileName = fileName;
        cpy.statement = statement;
        cpy.originalStatement = originalStatement;
        cpy.qualifier = qualifier;
        cpy.parameterValuePairs = (Hashtable) parameterValuePairs.clone();
        cpy.formulaValuePairs = (Hashtable) formulaValuePairs.clone();
        cpy.parameterObjectPairs = (Hashtable) parameterObjectPairs.clone();
        cpy.references = (Vector) references.clone();
        StmtSelCol col;
        int count = columns.size();

        for (int i = 0; i < count; i++)
        {
            col = (StmtSelCol) columns.elementAt(i);
            if (col != null)
            {
                cpy.columns.addElement(col.getCopy(null));
            }
        }
        return cpy;
    }

    public static String removeString(String oldStr, String deleteString)
    {
        int indexBegin = oldStr.indexOf(deleteString);
        int indexEnd = oldStr.length();

        while (indexBegin != -1)
        {
            String str1 = oldStr.substring(0, indexBegin - 1);
            String str2 = oldStr.substring(indexBegin + 1, indexEnd);
            oldStr = str1 + str2;
            indexBegin = oldStr.indexOf(deleteString);
            indexEnd = oldStr.length();
        }
        return oldStr;
    }

    /**
     * Drops the text from the first -- to the end of each line, then splits on whitespace and
     * joins the words with single spaces. For "select a -- note\nfrom t" the lines become "select
     * a " and "from t", and the result is "select a from t " with a trailing space; empty input
     * gives an empty string.
     */
    public static String removeString(String oldStr)
    {
        // Newlines are returned as separate tokens, so trimming a comment keeps the line break.
        // The text from the first "--" on each line is dropped; "--" inside string literals is
        // not protected.
        StringTokenizer st = new StringTokenizer(oldStr, "\n", true);
        String str;
        StringBuffer tempStr = new StringBuffer();
        while (st.hasMoreTokens())
        {
            str = st.nextToken();
            int comIndex = str.indexOf("--");
            if (comIndex > -1)
            {
                if (comIndex == 0)
                {
                    str = "";
                } else
                {
                    str = str.substring(0, comIndex);
                }
            }
            tempStr.append(str);
        }
        // The default StringTokenizer delimiters are space, tab, newline, carriage return and form
        // feed, so the statement is flattened to one line.
        StringTokenizer st1 = new StringTokenizer(tempStr.toString());
        StringBuffer newStr = new StringBuffer();
        while (st1.hasMoreTokens())
        {
            newStr.append(st1.nextToken() + " ");
        }
        return newStr.toString();
    }

    /**
     * Renames a resource this query refers to, matching oldName case-insensitively; the statement
     * text itself is not rewritten. Parameters are renamed as keys of parameterValuePairs,
     * together with their ParamDesc and any ParamDesc value, and as values of
     * parameterObjectPairs; resources, file queries and report queries are renamed in the other
     * two maps. Each renamed entry is removed and put back with the same value.
     */
    public void update(String oldName, String newName)
    {
        Enumeration keyParam = parameterValuePairs.keys();
        while (keyParam.hasMoreElements())
        {
            JetUParameter param = (JetUParameter) keyParam.nextElement();
            if (param.getResourceName().equalsIgnoreCase(oldName))
            {
                ParamDesc desc = param.getParamDesc();
                desc.name = newName;
                param.setParameter(desc);
                param.setResourceName(newName);
                Object obj = parameterValuePairs.get(param);
                if (obj instanceof ParamDesc)
                {
                    ( (ParamDesc) obj).name = newName;
                }
                parameterValuePairs.remove(param);
                parameterValuePairs.put(param, obj);
            }
        }

        // Keys here are the resolved entities, so a matching resource or report query is renamed
        // in place and re-inserted with its value; renamed is reset after each entry.
        Enumeration keyFormula = formulaValuePairs.keys();
        boolean renamed = false;
        while (keyFormula.hasMoreElements())
        {
            Object obj = keyFormula.nextElement();
            if (obj instanceof JetUResourceEntity)
            {
                JetUResourceEntity resourceEntity = (JetUResourceEntity) obj;
                if (resourceEntity.getResourceName().equalsIgnoreCase(oldName))
                {
                    resourceEntity.setResourceName(newName);
                    obj = resourceEntity;
                    renamed = true;
                }
            } else if (obj instanceof RptPsqlQuery)
            {
                RptPsqlQuery query = (RptPsqlQuery) obj;
                if (query.getMappingName().equalsIgnoreCase(oldName))
                {
                    query.setMappingName(newName);
                    obj = query;
                    renamed = true;
                }
            }
            if (renamed)
            {
                Object v = formulaValuePairs.get(obj);
                formulaValuePairs.remove(obj);
                formulaValuePairs.put(obj, v);
                renamed = false;
            }
        }

        // Values here are the entities at each position; the position key stays the same and only
        // the entity it points to is renamed.
        Enumeration keyObject = parameterObjectPairs.keys();
        renamed = false;
        while (keyObject.hasMoreElements())
        {
            Object key = keyObject.nextElement();
            Object obj = parameterObjectPairs.get(key);
            if (obj instanceof JetUParameter)
            {
                JetUParameter param = (JetUParameter) obj;
                if (param.getResourceName().equalsIgnoreCase(oldName))
                {
                    ParamDesc desc = param.getParamDesc();
                    desc.name = newName;
                    param.setParameter(desc);
                    param.setResourceName(newName);
                    renamed = true;
                }
            } else if (obj instanceof JetUField ||
                       obj instanceof JetUFldQueryField ||
                       obj instanceof JetUTableView ||
                       obj instanceof JetUFormula)
            {
                JetUResourceEntity resourceEntity = (JetUResourceEntity) obj;
                if (resourceEntity.getResourceName().equalsIgnoreCase(oldName))
                {
                    resourceEntity.setResourceName(newName);
                    renamed = true;
                }
            } else if (obj instanceof FileQuery)
            {
                FileQuery query = (FileQuery) obj;
                if (query.mappingName.equalsIgnoreCase(oldName))
                {
                    query.mappingName = newName;
                    obj = query;
                    renamed = true;
                }
            } else if (obj instanceof RptPsqlQuery)
            {
                RptPsqlQuery query = (RptPsqlQuery) obj;
                if (query.getMappingName().equalsIgnoreCase(oldName))
                {
                    query.setMappingName(newName);
                    obj = query;
                    renamed = true;
                }
            }
            if (renamed)
            {
                parameterObjectPairs.remove(key);
                parameterObjectPairs.put(key, obj);
                renamed = false;
            }
        }
    }

    /**
     * Resolver for quoted names on the JDBC path: identical to resolveJdbcReference except that no
     * special-objects map is passed, so quoted special field names are not recorded.
     */
    private static boolean resolveParameterReference(String ref,
                                                     PointEx pt,
                                                     Hashtable parameterValuePairs,
                                                     Hashtable parameterObjectPairs,
                                                     Hashtable resolvedObjects,
                                                     Vector references,
                                                     JetUUniverse universe,
                                                     String databaseName,
                                                     JetUJDBCConnection connection,
                                                     boolean isColon,
                                                     JetUJdbcSupportInfo supportInfo,
                                                     SQLMapInfo sqlMapInfo, String strForCheckAllRecords)
    {
        return resolveJdbcReference(ref, pt,
                                    parameterValuePairs, parameterObjectPairs,
                                    resolvedObjects, null,
                                    references,
                                    universe, databaseName,
                                    connection, isColon,
                                    supportInfo, sqlMapInfo,
                                    strForCheckAllRecords);
    }

    /**
     * JDBC counterpart of resolveReference with the same lookup order, differing in two ways. Only
     * special field type 0 gets a value in specialObjects, while other special types are only
     * listed as positions. Formulas are checked: CAT_113 is added when a constant formula refers
     * to other formulas and CAT_114 when the formula is not constant, and both set hasErrors.
     */
    private static boolean resolveJdbcReference(String ref,
                                                PointEx pt,
                                                Hashtable parameterValuePairs,
                                                Hashtable parameterObjectPairs,
                                                Hashtable resolvedObjects,
                                                Hashtable specialObjects,
                                                Vector references,
                                                JetUUniverse universe,
                                                String databaseName,
                                                JetUJDBCConnection connection,
                                                boolean isColon,
                                                JetUJdbcSupportInfo supportInfo,
                                                SQLMapInfo sqlMapInfo,
                                                String strForCheckAllRecords)
    {
        int qname = connection.getQualifiedNamePattern();
        String extraChars = "";
        String quoteChar = "\"";
        String extraKeywords = "";
        if (supportInfo != null)
        {
            extraChars = supportInfo.getExtraNameChar();
            quoteChar = supportInfo.getQuoteChar();
            extraKeywords = supportInfo.getExtraKeywords();
        } else
        {
            if (connection != null)
            {
                extraChars = connection.getSupportInfo().getExtraNameChar();
                quoteChar = connection.getSupportInfo().getQuoteChar();
                extraKeywords = connection.getSupportInfo().getExtraKeywords();
            }
        }
        boolean resourceFound = false;
        pt.isColon = isColon;
        JetUResourceEntity resource = universe.getDatabase(databaseName).getResourceByName(ref);
        int refType = DbTools.isSpecialField(ref);
        if (refType != -1)
        {
            if (specialObjects != null)
            {
                // Type 0 receives strForCheckAllRecords, or an empty string when that is null; any
                // other type is listed in references without a value, so the JDBC resolver leaves
                // that reference's text out of its output.
                switch (refType)
                {
                case 0:
                    specialObjects.put(pt, strForCheckAllRecords != null ? strForCheckAllRecords : EMPTY);
                    break;
                default:
                    break;
                }
                references.addElement(pt);
                resourceFound = true;
            }
        } else if (resource != null)
        {
            if (resource instanceof JetUParameter)
            {
                JetUParameter parameter = (JetUParameter) resource;
                if (parameterValuePairs.get(parameter) == null)
                {
                    parameterValuePairs.put(
                            parameter,
                            RptPsqlQuery.getValueOfRptParameter(
                                    parameter.type.get(),
                                    parameter.getValue(),
                                    universe,
                                    connection,
                                    isColon,
                                    supportInfo));
                }
                parameterObjectPairs.put(pt, parameter);
                references.addElement(pt);
                resourceFound = true;
            } else if (resource instanceof JetUFormula)
            {
                resolvedObjects.put((JetUFormula) resource, EMPTY);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                JetUFormula jetFormula = (JetUFormula) resource;
                // The formula still counts as found after an error is recorded, so scanning goes
                // on and all messages are available to the caller at once.
                if (jetFormula.isConstant())
                {
                    if (jetFormula.getRefFormuFld().size() > 0)
                    {
                        messages.add(
                                JResource.getMessage(
                                        "CAT_113",
                                        resource.getResourceName()));
                        hasErrors = true;
                    }
                } else
                {
                    messages.add(JResource.getMessage("CAT_114",
                            resource.getResourceName()));
                    hasErrors = true;
                }
                Vector vec = ( (JetUFormula) resource).getRefParamFld();
                for (int i = 0; i < vec.size(); i++)
                {
                    String key = (String) vec.elementAt(i);
                    JetUParameter parameter =
                            (JetUParameter) universe.
                            getDatabase(databaseName).
                            getResourceByName(key);
                    if (parameterValuePairs.get(parameter) == null)
                    {
                        parameterValuePairs.put(parameter,
                                                parameter.getParamDesc());
                    }
                }
                return true;
            } else if (resource instanceof JetUField)
            {
                JetUField jetColumn = (JetUField) resource;
                JetUTableView jetTable = jetColumn.getTable();
                String str;
                if (jetTable != null)
                {
                    String ptQualifiedName =
                            PsqlTable
                            .getQaulifiedName(qname, jetTable.getQualifier(),
                                              jetTable.getOwner(),
                                              jetTable.getTableName(),
                                              jetTable.getResourceName(), extraChars, quoteChar, extraKeywords,
                                              sqlMapInfo);

                    str = ptQualifiedName + '.' +
                          PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                   extraChars, quoteChar, extraKeywords, sqlMapInfo);
                } else
                {
                    str =
                            PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                     extraChars, quoteChar, extraKeywords, sqlMapInfo);
                }
                resolvedObjects.put((JetUField) resource, str);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                resourceFound = true;
            } else if (resource instanceof JetUFldQueryField)
            {
                JetUFldQueryField jetColumn = (JetUFldQueryField) resource;
                PsqlSelColumn psqlColumn = jetColumn.getPsqlSelColumn();
                String str;
                if (psqlColumn != null)
                {
                    if (psqlColumn.isCompCol())
                    {
                        str = getResolvedStatement(
                                psqlColumn.getExpressionOfCompCol(),
                                parameterValuePairs,
                                universe,
                                databaseName,
                                connection,
                                supportInfo,
                                sqlMapInfo);
                    } else
                    {
                        PsqlTable psqlTable = psqlColumn.getPsqlTable();
                        if (psqlTable != null)
                        {
                            String ptQualifiedName =
                                    psqlTable.getQaulifiedNameCorr(qname,
                                            extraChars,
                                            quoteChar,
                                            extraKeywords,
                                            sqlMapInfo);
                            str = ptQualifiedName + '.' +
                                  psqlColumn.getQuotedName(extraChars, quoteChar, extraKeywords, sqlMapInfo);
                        } else
                        {
                            JetUTableView jetTable = jetColumn.getTable();
                            String tabQName =
                                    PsqlTable.getQaulifiedName(qname,
                                                               jetTable.getQualifier(),
                                                               jetTable.getOwner(),
                                                               jetTable.getTableName(),
                                                               jetTable.getResourceName(),
                                                               extraChars,
                                                               quoteChar,
                                                               extraKeywords,
                                                               sqlMapInfo);
                            str = tabQName +
                                  '.' +
                                  PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                    extraChars, quoteChar, extraKeywords, sqlMapInfo);
                        }
                    }
                } else
                {
                    JetUTableView jetTable = jetColumn.getTable();
                    String tabQName = PsqlTable.getQaulifiedName(qname,
                            jetTable.getQualifier(), jetTable.
                            getOwner(),
                            jetTable.getTableName(),
                            jetTable.getResourceName(),
                            extraChars,
                            quoteChar,
                            extraKeywords,
                            sqlMapInfo);
                    str = tabQName +
                          '.' + PsqlColumn.getQuotedName(jetColumn.getFldName(), jetColumn.getResourceName(),
                                                         extraChars, quoteChar, extraKeywords, sqlMapInfo);
                }
                resolvedObjects.put((JetUFldQueryField) resource, str);
                parameterObjectPairs.put(pt, resource);
                references.addElement(pt);
                resourceFound = true;
            }
        } else
        {
            JetUTableView jetTable = connection.GetTableOrViewByResourceName(
                    ref);
            if (jetTable != null)
            {
                resolvedObjects.put(
                        jetTable,
                        PsqlTable.getQaulifiedName(
                                qname,
                                jetTable.getQualifier(),
                                jetTable.getOwner(),
                                jetTable.getTableName(),
                                jetTable.getResourceName(),
                                sqlMapInfo));
                parameterObjectPairs.put(pt, jetTable);
                references.addElement(pt);
                resourceFound = true;
            } else
            {
                JetUQuery jetQuery =
                        universe.getDatabase(databaseName).
                        GetQueryByResourceName(ref);
                if (jetQuery == null)
                {
                    JetUFileQuery jetFileQuery =
                            connection.GetFileQueryByResourceName(ref);
                    if (jetFileQuery != null)
                    {
                        FileQuery fileQuery = jetFileQuery.getFileQuery();
                        prepareFileQuery(fileQuery,
                                         parameterValuePairs,
                                         parameterObjectPairs, universe,
                                         databaseName, connection);
                        resolvedObjects.put(
                                fileQuery,
                                fileQuery.getMappingName() + EMPTY);
                        parameterObjectPairs.put(pt, fileQuery);
                        references.addElement(pt);
                        resourceFound = true;
                    }
                } else
                {
                    RptPsqlQuery psqlQuery = jetQuery.getPsqlQuery();
                    preparePsqlQuery(psqlQuery, parameterValuePairs,
                                     parameterObjectPairs);
                    resolvedObjects.put(
                            psqlQuery,
                            psqlQuery.getMappingName() + EMPTY);
                    parameterObjectPairs.put(pt, psqlQuery);
                    references.addElement(pt);
                    resourceFound = true;
                }
            }
        }
        return resourceFound;
    }

    /**
     * Returns the map used as resolved objects during parsing, from entity to resolved SQL text.
     */
    public Hashtable getFormulaValuePairs()
    {
        return formulaValuePairs;
    }

}
