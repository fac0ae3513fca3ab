/*
 * Stores references between catalog objects, each with a data source, source and target names and
 * types, and a use count, in an HSQLDB database named catalogPath + catalogName + "_ref". Saved
 * rows sit in Reference. Edits and lookups use Catalog_TempTable, copied from it on construction,
 * and Report_TempTable, which takes a report's rows (source type 11) when that report is first
 * edited and records it in reportNames. Lookups and exports combine both tables, hiding the
 * catalog rows of open reports. saveCatalog writes the working rows and the monitored types and
 * data sources back. A constructor must connect first; exit drops working tables and shuts down.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Keeps the cross references between catalog objects in an HSQLDB database.
 */

public class CrossRefManager extends ReferRelationConstants
{
    /**
     * Holds the saved references. Only saveCatalog rewrites it, and init reads it back into the
     * working table. Between saves it keeps the state of the last save.
     */
    public static final String REFER_TABLE     = "Reference";
    /**
     * Holds one row per monitored type ID with its text from refTypeDesc. logRefInfos writes it
     * and the opening constructor reads it back into referTypes.
     */
    public static final String TYPE_TABLE      = "RefType";
    /**
     * Holds one row per monitored data source name. It is kept in step with dataSources the same
     * way as TYPE_TABLE is with referTypes.
     */
    public static final String DATASOURCE_TABLE= "RefDataSource";
    /**
     * Working copy of Reference. Every edit whose source type is not 11 lands here, and
     * saveCatalog copies it back to Reference wholesale.
     */
    public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
    /**
     * Working rows of reports opened for editing. Only rows with FromObjType 11 ever enter it,
     * through addReference, delReference and the copies those methods make, so unsaved report
     * edits stay apart from the catalog copy.
     */
    public static final String REPORT_TMP_TABLE  = "Report_TempTable";
    /**
     * Appended by initDataSetID. For example, path "/cat/" and name "sales" give the database ID
     * "/cat/sales_ref".
     */
    public static final String REF_SUFFIX      = "_ref";
    /**
     * Matches the name of the ".script" file that deleteDatabase removes, because every dataSetID
     * ends in REF_SUFFIX.
     */
    public static final String DATABASE_SYMBOL_SUFFIX = "_ref.script";

    /**
     * Path prefix of the database. It goes into the JDBC URL in connect, the file names in
     * deleteDatabase and the debug log name, so it must be set before any of them is used.
     */
    String dataSetID           = null;
    /**
     * Monitored data source names, tested by isMonitored through indexOf. The field is null until
     * a constructor assigns it, so no check may run before that. The first constructor stores the
     * caller's Vector itself, so addDataSource and delDataSource also change the caller's object.
     */
    Vector dataSources         = null;
    /**
     * Monitored type IDs as Integer objects. indexOf and removeElement compare with equals, so a
     * fresh Integer.valueOf(n) finds an element of the same value.
     */
    Vector referTypes          = null;
    /**
     * Names of reports whose rows have been copied into REPORT_TMP_TABLE. The indexOf check before
     * every addElement keeps each name in the list once. Its contents decide whether lookups and
     * exports query the report table at all.
     */
    Vector reportNames         = new Vector();
    /**
     * Set only by setDebug once the log file is open, and cleared in exit. Every writeDebug call
     * sits behind it.
     */
    boolean debugEnabled           = false;
    FileOutputStream debugStream   = null;
    /**
     * The one connection of this manager. connect turns auto-commit off, so each writing method
     * commits itself. isConnected treats null as disconnected.
     */
    protected transient Connection connection = null;
    /**
     * One Statement, created lazily and shared by all methods. Under JDBC, running another
     * statement on it closes the ResultSet it returned before, so each method reads its rows
     * before the next call on it.
     */
    Statement sqlStatement         = null;
    /**
     * When true, each method prints the stack of its caller to standard error on entry.
     */
    static boolean traceCalls = false;
    /**
     * When true, methods echo their SQL and parameters to standard output.
     */
    static boolean consoleDebug = false;

    /**
     * initial referManager when create catalog
     *
     * @param catalogName String catalogName
     * @param catalogPath String catalogPath
     * @param dataSourceVec Vector dataSourceVec
     * @param referTypeVec Vector referTypeVec
     * steps:
     *   1)initial ReferManager for there is a new catalog
     *   2)initial catalog_tmp and report_tmp for monitor add object
     */
    public CrossRefManager(String catalogName, String catalogPath, Vector dataSourceVec, Vector referTypeVec)
        throws CrossRefException
    {
        // A new Exception is built only to print where the call came from. Nothing is thrown.
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (consoleDebug){
            System.out.println("Begine create CrossRefManager!###################");
        }

        // describes the arguments; built but not written anywhere
        String initInfo =
            "CrossRefManager initial : ( catalogName = " +
            catalogName + " ; catalogPath = " + catalogPath +
            " ; dataSourceVec = " + dataSourceVec +
            " ; referTypeVec = " + referTypeVec + ")";

        // The database ID must exist before deleteDatabase and connect, because both take their
        // file names and URL from it.
        this.initDataSetID(catalogName, catalogPath);
        // Deleting the files of any database with the same ID before connecting makes the new
        // catalog start empty. Connecting first would reopen the old data.
        this.deleteDatabase(this.dataSetID);
        // A new object has a null connection, so this always connects during construction.
        if (!isConnected()){
            this.connect();
        }

        // The Vectors are kept as the same objects, not copies. Later changes by either side are
        // seen by both.
        this.dataSources = dataSourceVec;
        this.referTypes = referTypeVec;

        // Reference is dropped and recreated empty. The info tables are then created empty too,
        // and stay empty until saveCatalog calls logRefInfos.
        this.createCrossRefTable(REFER_TABLE);
        this.createRefInfoTables();
        // Copies the still empty Reference into new, indexed working tables.
        this.init();

        if (consoleDebug){
            System.out.println("End create CrossRefManager!###################");
        }
    }

    /**
     * initial referManager when open catalog
     *   1)initial ReferManager for catalog exits
     *   2)initial catalog_tmp and report_tmp for monitor add object
     *
     * @param catalogName String catalogName
     * @param catalogPath String catalogPath
     */
    public CrossRefManager(String catalogName, String catalogPath)
        throws CrossRefException
    {
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (consoleDebug){
            System.out.println("Begine create CrossRefManager!###################");
        }

        // describes the arguments; built but not written anywhere
        String initInfo =
            "CrossRefManager initial : ( catalogName = " +
            catalogName + " ; catalogPath = " +
            catalogPath + " )";

        // An existing catalog gets the same database ID, so the files written at its last save are
        // opened rather than deleted.
        this.initDataSetID(catalogName, catalogPath);
        if (!isConnected()){
            this.connect();
        }

        // Loads the monitored types and data sources saved at the last save. It must run after
        // connect and before any isMonitored call, because both Vectors are null until it assigns
        // them.
        this.getOriReferInfos();
        // Loads the saved references into the working table and starts an empty report table.
        this.init();

        if (consoleDebug){
            System.out.println("End create CrossRefManager!###################");
        }
    }

    /**
     * initial catalog_tmp table,
     * catalog_tmp for monitor
     *
     * @exception CrossRefException
     */
    void init() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        // createCrossRefTable drops the table first, so leftover working rows from an earlier
        // session are thrown away before the reload.
        this.createCrossRefTable(CATALOG_TMP_TABLE);
        // Copies every saved row. This happens before the index is built, so the unique index is
        // created on the finished contents.
        this.copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
        // After this, a second insert of the same five key values fails with the duplicate-key
        // error that addReference and importReferences turn into a count increment.
        this.createCrossRefTableIdx(CATALOG_TMP_TABLE);
        // Starts empty in every session. Rows arrive only when a report is first edited.
        this.createCrossRefTable(REPORT_TMP_TABLE);
        this.createCrossRefTableIdx(REPORT_TMP_TABLE);
    }

    /**
     * Doubles single quotes so that a value can be placed inside an SQL string literal.
     */
    private static String quoteValue(Object value){
        // A null value gives null, and string concatenation then writes the text null between the
        // quotes.
        if (value == null){
            return null;
        }
        // Doubling keeps a quote inside the literal. For example, O'Brien becomes O''Brien, which
        // SQL reads back as O'Brien.
        return value.toString().replace("'", "''");
    }

    //Basic table level operations
    /**
     * create a table in database by tableName
     *
     * @param tableName String
     * @exception CrossRefException
     */
    public void createCrossRefTable(String tableName) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myTableName = tableName;

        // A CACHED table in HSQLDB keeps its rows in the data file rather than all in memory.
        // ReferCount records how many times the same five key values were added.
        String myCreateTable =
        //create a table in database
        "CREATE CACHED TABLE " + "\"" + myTableName + "\"" + " ( " +
            //the name of the domain name
            "DataSource VARCHAR NOT NULL, " +
            //the name of the referred object
            "FromObjName VARCHAR NOT NULL, " +
            //the type of the referred object
            "FromObjType INT  NOT NULL, " +
            //the name of the object been referred to
            "ToObjName VARCHAR NOT NULL, " +
            //the type of the object been referred to
            "ToObjType INT NOT NULL, " +
            //the count of ref occurrence
            "ReferCount INT NOT NULL) "
        ;
        String errorString = "createCrossRefTable: "+ myTableName;

        try{

          if(!this.isConnected())
              this.connect();
          if(this.sqlStatement==null)
              this.sqlStatement = this.connection.createStatement();

          if (debugEnabled) {
              writeDebug("create table ..... \n");
              writeDebug("SQL ==> " + myCreateTable + " \n");
          }

          // The DROP has its own try block, so a failed drop is ignored and the CREATE is still
          // attempted. Calling this on an existing table therefore wipes its rows.
          try{
            if (consoleDebug){
                System.out.println(
                    "createCrossRefTable SQL:[DROP TABLE \"" + myTableName + "\" IF EXISTS]");
            }

            sqlStatement.executeUpdate(
                "DROP TABLE \"" + myTableName + "\" IF EXISTS ");
          }
          catch(SQLException e1){
          }

          if (consoleDebug){
            System.out.println(
                "createCrossRefTable SQL[" + myCreateTable + "]");
          }

          // A failed CREATE is wrapped in a CrossRefException that carries the vendor error code
          // and message.
          sqlStatement.executeUpdate(myCreateTable);
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * create index for a certain table
     *
     * @param tableName String
     * @exception CrossRefException
     */
   public void createCrossRefTableIdx(String tableName) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        //Myindexs's name
        String myIndexName = tableName;

        //create a restricted index
        String myCreateIndexOne =
        "CREATE " + "INDEX " + "\"" + myIndexName + "_Index" + "\" " +
        "ON " + "\"" + myIndexName + "\" " +
        "(DataSource, ToObjName, ToObjType)"
        ;
        //create a unique index
        String myCreateIndexTwo =
        "CREATE " + "UNIQUE " +
        "INDEX " + "\"" + myIndexName + "_UIndex" + "\" " +
        "ON " + "\"" + myIndexName + "\" " +
        "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";

        String errorString = "createCrossRefTableIdx: \"" + myIndexName + "_Index" + "\" And \"" +
            myIndexName + "_UIndex" + "\" ";

            try{

                if(!isConnected())
                    connect();
                if(sqlStatement==null)
                    sqlStatement = connection.createStatement();

                if (debugEnabled) {
                    writeDebug("create index ..... \n");
                    writeDebug("SQL ==> " + myCreateIndexOne + " \n");
                    writeDebug("SQL ==> " + myCreateIndexTwo + " \n");
                }

                if (consoleDebug){
                    System.out.println(
                        "createCrossRefTableIdx SQL[" + myCreateIndexOne + "]");
                }

                // Non-unique index on the target columns and data source, the same columns that
                // getReferredByObject filters on.
                sqlStatement.executeUpdate(myCreateIndexOne);

                if (consoleDebug){
                    System.out.println(
                        "createCrossRefTableIdx SQL[" + myCreateIndexTwo + "]");
                }

                // The unique index covers all five key columns. The index names come from the
                // table name, for example "Catalog_TempTable_UIndex", so this may run once per
                // created table. A second call on the same table fails because the indexes already
                // exist.
                sqlStatement.executeUpdate(myCreateIndexTwo);
            }
            catch(SQLException sqle){
               throw new CrossRefException("SQLException ON " + errorString +
                   " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
            }
            catch(Exception e){
               throw new CrossRefException("Exception ON " + errorString +
                   " \n ErrorMessage = " + e.getMessage());
            }
        }

    /**
     * Removes a table if it exists, so a missing table is not an error. Unlike the drop in
     * createCrossRefTable, other SQL errors here propagate as CrossRefException.
     */
    public void dropTable(String tableName) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myTableName = tableName;
        // Table names are quoted, so the mixed-case names in the constants are kept exactly as
        // written.
        String myDropTable = "DROP TABLE " + "\"" + myTableName + "\"" + " IF EXISTS ";
        String errorString = "dropTable: " + myTableName;

        try{
            if(!this.isConnected())
                this.connect();

            if(this.sqlStatement==null)
                this.sqlStatement = this.connection.createStatement();

            if (debugEnabled) {
              writeDebug("drop table ..... \n");
              writeDebug("SQL ==> " + myDropTable + " \n");
            }

            if (consoleDebug){
                System.out.println("dropTable SQL[" + myDropTable + "]");
            }

            sqlStatement.executeUpdate(myDropTable);
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }
    //Basic table level operations end

    //Basic data level operations
    public void copyData(String fromTable, String toTable, String whereCause) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        // SELECT * relies on both tables having the same column order, which holds for all tables
        // built by createCrossRefTable. whereCause is appended verbatim, so it must start with
        // WHERE. For example "WHERE FromObjType = 11" copies only report rows.
        String myCopyData =
        "INSERT INTO \"" + toTable + "\" " + "SELECT * FROM \"" + fromTable + "\" ";

        // A null or blank clause copies every row.
        if((whereCause != null) && (whereCause.trim().length()>0)){
            myCopyData += whereCause;
        }

        String errorString = "copyData: from table : " + fromTable +
                             ", to table : " + toTable +
                             ", where cause : " + whereCause + " )";

        try{
            if(!this.isConnected())
                this.connect();

            if(this.sqlStatement==null)
                this.sqlStatement = this.connection.createStatement();

            if (debugEnabled) {
                writeDebug("----- Copy Data ..... \n");
                writeDebug("SQL ==> " + myCopyData + " \n");
            }

            if (consoleDebug){
                System.out.println(
                    "copyData SQL[" + myCopyData + "]");
            }

            // If a copied row repeats a key already present in an indexed target, the insert fails
            // and the error is wrapped. This is why report rows are copied only once per report,
            // and why saveReport deletes before copying.
            this.sqlStatement.executeUpdate(myCopyData);
            // Auto-commit is off, so the copy becomes permanent only here.
            this.connection.commit();
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Deletes the rows matched by whereCause, or every row when it is null or blank. The clause
     * must start with WHERE because it is appended verbatim.
     */
    public void deleteData(String tableName, String whereCause) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myTableName = tableName;
        String myDeleteTable = "DELETE FROM " + "\"" + myTableName + "\" ";

        if((whereCause!= null) && (whereCause.trim().length()>0)){
            myDeleteTable += whereCause;
        }

        String errorString = "delTable: " + myTableName + ", where " + whereCause;

        try{
            if(!this.isConnected())
                this.connect();

            if(this.sqlStatement==null)
                this.sqlStatement = this.connection.createStatement();

            if (debugEnabled) {
                writeDebug("----- Delete Table ..... \n");
                writeDebug("SQL ==> " + myDeleteTable + " \n");
            }

            if (consoleDebug){
                System.out.println("deleteData SQL[" + myDeleteTable + "]");
            }

            // Runs on the shared statement and commits at once, so each call is its own
            // transaction.
            this.sqlStatement.executeUpdate(myDeleteTable);
            this.connection.commit();
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Both clauses are appended verbatim after the table name and must carry their keywords and a
     * separating space. For example, "SET ReferCount = ReferCount + 1 " plus "WHERE ..." gives
     * UPDATE "T" SET ReferCount = ReferCount + 1 WHERE .... Without whereCause every row is
     * updated.
     */
    public void updateData(String tableName, String setCause, String whereCause) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myUpdateTable =
        "UPDATE \"" + tableName + "\" ";

        if((setCause != null) && (setCause.trim().length()>0)){
            myUpdateTable += setCause;
        }

        if((whereCause != null) && (whereCause.trim().length()>0)){
            myUpdateTable += whereCause;
        }

        String errorString = "updateData : " + tableName +
                             "( setCause = "  + setCause +
                             ", whereCause = " + whereCause + " )";
        try
        {
            if(!isConnected())
                connect();
            if(sqlStatement==null)
                sqlStatement = connection.createStatement();

            if (debugEnabled) {
                writeDebug(
                "\n****************** Update Reference ..... \n");
                writeDebug(
                    "SQL ==> " + myUpdateTable + " \n");
            }

            if (consoleDebug){
                System.out.println("updateData SQL[" + myUpdateTable + "]");
            }

            // Commits each update at once, including the increments made from inside the insert
            // loops of importReferences and addReference.
            sqlStatement.executeUpdate(myUpdateTable);
            connection.commit();
        }
        catch(SQLException sqle)
        {
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e)
        {
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }
    //Basic data level operations end

    //interface type operations
    public void importReferences(Vector referRelations) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String catalogTmp = CATALOG_TMP_TABLE;
        // Every relation goes into the catalog working table, even those with source type 11,
        // unlike addReference. New rows start with ReferCount 1.
        String myAddData =
        "INSERT INTO \"" + catalogTmp + "\" " +
        "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
        "VALUES (?, ?, ?, ?, ?, 1)";

        ReferRelation myRelation = null;
        PreparedStatement preparedStatement = null;
        String errorString = "addRefResources ";
        String currentString = null;

        try
        {
            if(!this.isConnected()){
                this.connect();
            }
            if(this.sqlStatement==null){
                this.sqlStatement = this.connection.createStatement();
            }

            if (consoleDebug){
                System.out.println(
                    "importReferences SQL[" + myAddData + "]");
            }

            // One prepared statement is reused for every relation, and only its five parameters
            // change per row.
            preparedStatement = this.connection.prepareStatement(myAddData);
            if (this.debugEnabled) {
                writeDebug(
                    "\n****************** Add Refer Resources..... \n");
            }

            // A null Vector makes size() throw, and the outer catch wraps that as a
            // CrossRefException.
            for(int i=0; i<referRelations.size(); i++)
            {
                myRelation = (ReferRelation)(referRelations.elementAt(i));

                currentString = errorString + ": dataSource = " + myRelation.dataSource + ", " +
                                myRelation.fromObjName + "[" + refTypeDesc(myRelation.fromObjType) + "]" +
                                " => " + myRelation.toObjName + "[" + refTypeDesc(myRelation.toObjType) + "]";

                // The exception is thrown and caught within the same loop pass. Its only effect is
                // to skip a relation whose data source or either type is not monitored, and the
                // import goes on silently.
                try{
                    if(!this.isMonitored(myRelation.dataSource, Integer.valueOf(myRelation.fromObjType)) ||
                       !this.isMonitored(myRelation.dataSource, Integer.valueOf(myRelation.toObjType))){
                        throw new CrossRefException("Exception ON " + currentString + " \n ErrorMessage = " +
                        "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
                    }
                }
                catch(CrossRefException e){
                    continue;
                }

                if (consoleDebug){
                    System.out.println("importReferences SQL Parameter[1=" + myRelation.dataSource + "]");
                }
                preparedStatement.setString(1, myRelation.dataSource);

                if (consoleDebug){
                    System.out.println("importReferences SQL Parameter[2=" + myRelation.fromObjName + "]");
                }
                preparedStatement.setString(2, myRelation.fromObjName);

                if (consoleDebug){
                    System.out.println("importReferences SQL Parameter[3=" + myRelation.fromObjType + "]");
                }
                preparedStatement.setInt(3, myRelation.fromObjType);

                if (consoleDebug){
                    System.out.println("importReferences SQL Parameter[4=" + myRelation.toObjName + "]");
                }
                preparedStatement.setString(4, myRelation.toObjName);

                if (consoleDebug){
                    System.out.println("importReferences SQL Parameter[5=" + myRelation.toObjType + "]");
                }
                preparedStatement.setInt(5, myRelation.toObjType);

                if (consoleDebug){
                    System.out.println("******************************************************************");
                }

                // Each insert has its own try block, so one failed row does not stop the import.
                // Errors other than the duplicate codes are dropped, and the loop moves on.
                try{
                    preparedStatement.executeUpdate();
                }
                catch(SQLException sqle){
                    // -9: the reference already exists, count it once more
                    if(sqle.getErrorCode() == -9 || sqle.getErrorCode() == -104){ // -104: the same in HSQLDB 2
                        // A relation imported three times ends as one row with ReferCount 3. The
                        // first insert creates it, and each duplicate raises the count by one.
                        this.updateData(catalogTmp,
                            "SET ReferCount = ReferCount + 1 ",
                            "WHERE DataSource = '" + quoteValue(myRelation.dataSource) + "' AND " +
                            "FromObjName = '" + quoteValue(myRelation.fromObjName) + "' AND " +
                            "FromObjType = " + myRelation.fromObjType + " AND " +
                            "ToObjName = '" + quoteValue(myRelation.toObjName) + "' AND " +
                            "ToObjType = " + myRelation.toObjType);
                    }
                }

                if (this.debugEnabled) {
                    writeDebug(currentString + "\n");
                    writeDebug(" ==> parameter = ( " +
                            myRelation.fromObjName + ", " +
                            myRelation.fromObjType + ", " +
                            myRelation.toObjName + ", " +
                            myRelation.toObjType + ") " +
                        "datasource = " + myRelation.dataSource + " \n");
                }
            }
            // One commit for all inserted rows, made after the loop. The increments were already
            // committed one by one inside updateData.
            this.connection.commit();
            preparedStatement.close();
            preparedStatement = null;
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Records one reference from a source to a target. It inserts a new row with count 1, or
     * raises the count of an existing row. Rows go to the report table when the source is a report
     * and to the catalog working table otherwise.
     */
    public void addReference(
        String fromObjName, int fromObjType, String toObjName, int toObjType, String dataSource)
        throws CrossRefException
    {
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "addReference: dataSource = " + dataSource +
                " ( " + fromObjName + "[" + refTypeDesc(fromObjType) + "]" +
                " => " + toObjName + "[" + refTypeDesc(toObjType) +"]" + " )";

        // Both ends must pass the monitoring check. Otherwise nothing is written and the call
        // throws.
        if(!isMonitored(dataSource, Integer.valueOf(fromObjType)) ||
           !isMonitored(dataSource, Integer.valueOf(toObjType))){
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
            "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        }

        String myAddData = "";
        String targetTable = null;
        // references of a report (type 11) go to the report table
        if(fromObjType == 11){
            // Report edits are kept apart from the catalog copy until saveReport.
            targetTable = REPORT_TMP_TABLE;
            // On the first edit of a report, its current rows are copied into the report table so
            // that table holds the report's full set. Later edits skip the copy, which would
            // otherwise hit the unique index with duplicate rows.
            if(reportNames.indexOf(fromObjName) < 0){
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE,
                    "WHERE FromObjName = '" + quoteValue(fromObjName) + "' AND " +
                    "FromObjType = " + fromObjType);
                reportNames.addElement(fromObjName);
            }
        }
        else{
            targetTable = CATALOG_TMP_TABLE;
        }

        // Values are placed inline: names go through quoteValue and types and the starting count
        // are written as numbers. For example, ("src", 3, "a", "b", 4) gives VALUES ( 'src', 'a',
        // 3, 'b', 4, 1 ).
        myAddData =
        "INSERT INTO \"" + targetTable + "\" "  +
        "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
        "VALUES ( '" + quoteValue(dataSource) + "', " + "'" +
                quoteValue(fromObjName) + "', " + fromObjType + ", " + "'" +
                quoteValue(toObjName) + "', " + toObjType + ", " + 1 + " )";
        try{

            if(!this.isConnected()){
                this.connect();
            }
            if(sqlStatement == null){
                this.sqlStatement = this.connection.createStatement();
            }

            if (debugEnabled) {
                writeDebug(
                    "\n****************** Insert Reference ..... \n");
                writeDebug(
                    errorString + "\n");
                writeDebug(
                    "SQL ==> " + myAddData + " \n");
            }

            try{
                if (consoleDebug){
                    System.out.println(
                        "addReference SQL[" + myAddData + "]");
                }

                // A duplicate key means the reference already exists, and the handler raises its
                // count. Any other SQL error from this insert is dropped without being reported.
                sqlStatement.executeUpdate(myAddData);
            }
            catch(SQLException sqle){
                // -9: the reference already exists, count it once more
                if(sqle.getErrorCode() == -9 || sqle.getErrorCode() == -104){ // -104: the same in HSQLDB 2
                    this.updateData(targetTable,
                        "SET ReferCount = ReferCount + 1 ",
                        "WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
                        "FromObjName = '" + quoteValue(fromObjName) + "' AND " +
                        "FromObjType = " + fromObjType + " AND " +
                        "ToObjName = '" + quoteValue(toObjName) + "' AND " +
                        "ToObjType = " + toObjType);
                }
            }
            // Commits the insert. An increment was already committed inside updateData.
            connection.commit();
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Removes one use of a reference. It lowers ReferCount while the count is above 1 and deletes
     * the row when the count reaches 1, choosing the same table that addReference would use.
     */
    public void delReference(
        String fromObjName, int fromObjType, String toObjName, int toObjType, String dataSource)
        throws CrossRefException {
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "delReference : dataSource = " + dataSource +
            "( " + fromObjName + "[" + refTypeDesc(fromObjType) + "]" +
            " => " + toObjName + "[" + refTypeDesc(toObjType) + "]" + " )";

        if(!isMonitored(dataSource, Integer.valueOf(fromObjType)) ||
           !isMonitored(dataSource, Integer.valueOf(toObjType))){
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " + "INVALID_OPERATION, " +
                                       "This TYPE or DATASOURCE is not monitored.");
        }

        String targetTable = null;
        // references of a report (type 11) go to the report table
        if(fromObjType == 11){
            targetTable = REPORT_TMP_TABLE;
            // Uses the same lazy copy as addReference, so the report's own copy of the row is the
            // one decremented.
            if(reportNames.indexOf(fromObjName) < 0){
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE,
                    "WHERE FromObjName = '" + quoteValue(fromObjName) + "' AND " +
                    "FromObjType = " + 11);
                reportNames.addElement(fromObjName);
            }
        }
        else{
            targetTable = CATALOG_TMP_TABLE;
        }

        // Reads the current count before choosing between decrementing and deleting.
        String myQueryCount =
        "SELECT ReferCount FROM \"" + targetTable + "\" " +
        "WHERE DataSource = '" + quoteValue(dataSource) + "' " +
        "AND FromObjName = '" + quoteValue(fromObjName) + "' AND " +
        "FromObjType = " + fromObjType + " " +
        "AND ToObjName = '" + quoteValue(toObjName) + "' AND " +
        "ToObjType = " + toObjType;

        String myDeleteData =
        "DELETE FROM \"" + targetTable + "\" " +
        "WHERE DataSource = '" + quoteValue(dataSource) + "' " +
        "AND FromObjName = '" + quoteValue(fromObjName) + "' AND " +
        "FromObjType = " + fromObjType + " " +
        "AND ToObjName = '" + quoteValue(toObjName) + "' AND " +
        "ToObjType = " + toObjType;

        String myUpdateCount =
        "UPDATE \"" + targetTable + "\" " +
        "SET ReferCount = ReferCount - 1 " +
        "WHERE DataSource = '" + quoteValue(dataSource) + "' " +
        "AND FromObjName = '" + quoteValue(fromObjName) + "' AND " +
        "FromObjType = " + fromObjType + " " +
        "AND ToObjName = '" + quoteValue(toObjName) + "' AND " +
        "ToObjType = " + toObjType;

        ResultSet countResult = null;
        try{
            if(!this.isConnected())
                this.connect();

            if(this.sqlStatement==null)
                this.sqlStatement = this.connection.createStatement();

            if (debugEnabled) {
                writeDebug(
                    "\n****************** Delete Reference ..... \n");
                writeDebug(errorString + "\n");
                writeDebug("SQL ==> " + myDeleteData + " \n");
            }

            int referCount = 0;
            if (consoleDebug){
                System.out.println(
                    "delReference SQL[" + myQueryCount + "]");
            }

            // Only the first row is read. The unique index allows at most one row for these five
            // values.
            countResult = this.sqlStatement.executeQuery(myQueryCount);
            if(countResult.next()){
                referCount = countResult.getInt(1);
            }
            // Example: count 2 becomes 1, and a second call then deletes the row. With no matching
            // row the count stays 0, neither branch runs, and the call ends without error.
            if(referCount > 1){
                if (consoleDebug){
                    System.out.println(
                        "delReference SQL[" + myUpdateCount + "]");
                }

                this.sqlStatement.executeUpdate(myUpdateCount);
            }
            else if(referCount == 1){
                if (consoleDebug){
                    System.out.println(
                        "delReference SQL[" + myDeleteData + "]");
                }

                this.sqlStatement.executeUpdate(myDeleteData);
            }
            // Commits the decrement or the delete. When no row matched, this commits nothing new.
            connection.commit();
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
        finally{
            // Closing errors are ignored so they cannot hide the outcome of the work above.
            try{
                if(countResult != null){
                    countResult.close();
                    countResult = null;
                }
            }
            catch(SQLException sqle){
            }
        }
    }

    public void alterObjName(String oldObjName, int objType, String newObjName, String dataSource)
        throws CrossRefException {
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "alterObjName : dataSource = " + dataSource +
                " ( oldName = " + oldObjName +
                ", objType = " + objType +
                ", newName = " + newObjName + " )";

        // Only the type is checked against the given data source. The updates below have no
        // DataSource condition, so matching rows in every data source are renamed.
        if(!isMonitored(dataSource, Integer.valueOf(objType)))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " + "INVALID_OPERATION, " +
                                        "This TYPE or DATASOURCE is not monitored.");

        if (debugEnabled) {
          writeDebug(
                "\n****************** Rename Object ......\n");
          writeDebug(errorString + "\n");
        }

        // The rename runs four separate updates, each committed on its own. Source-side names come
        // first, in both working tables.
        String setClause = "SET FromObjName = '" + quoteValue(newObjName) + "' ";
        String whereClause = "WHERE FromObjName = '" + quoteValue(oldObjName) + "' AND FromObjType = " + objType;

        this.updateData(CATALOG_TMP_TABLE, setClause, whereClause);
        this.updateData(REPORT_TMP_TABLE, setClause, whereClause);

        // Then the same rename is applied where the object is the target, so references pointing
        // to it follow the new name.
        setClause = "SET ToObjName = '" + quoteValue(newObjName) + "' ";
        whereClause = "WHERE ToObjName = '" + quoteValue(oldObjName) + "' AND ToObjType = " + objType;

        this.updateData(CATALOG_TMP_TABLE, setClause, whereClause);
        this.updateData(REPORT_TMP_TABLE, setClause, whereClause);
    }

    public void delObject(String objName, int objType, String dataSource) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "delObject : dataSource = " + dataSource + "( objName = " +
            objName + ", objType = " + objType + " )";

        if(!isMonitored(dataSource, Integer.valueOf(objType)))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
                "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

        if (debugEnabled) {
            writeDebug(
                "\n****************** Delete Object ......\n");
            writeDebug(
                errorString + "\n");
        }

        // Removes every row in this data source where the object is either the source or the
        // target, whatever its ReferCount. For example, deleting table T of type 3 removes both "V
        // uses T" and "T uses S".
        String whereClause =
        "WHERE DataSource = '" + quoteValue(dataSource) + "' " +
        "AND (" +
            "(FromObjName = '" + quoteValue(objName) + "' AND FromObjType = " + objType + ") " +
            "OR (ToObjName = '" + quoteValue(objName) + "' AND ToObjType = " + objType + "))";

        // Both working tables are cleared of the object. Reference keeps it until the next
        // saveCatalog.
        this.deleteData(CATALOG_TMP_TABLE, whereClause);
        this.deleteData(REPORT_TMP_TABLE, whereClause);
    }

    /**
     * Empties both working tables and forgets open reports. Reference is not touched, so the last
     * saved state stays on disk until saveCatalog overwrites it.
     */
    public void clearup() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (debugEnabled) {
            writeDebug("\n****************** DataBase ClearUp begin ... \n");
        }

        this.deleteData(CATALOG_TMP_TABLE, null);
        this.deleteData(REPORT_TMP_TABLE, null);
        this.reportNames.removeAllElements();

        if (debugEnabled) {
            writeDebug("\n****************** DataBase ClearUp end! \n");
        }
    }

    //Monitor Information operations
    public void addType(int objType){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "addType : ( objType = " + refTypeDesc(objType) + " )";

        if (debugEnabled) {
          writeDebug(
                "\n****************** Add Type ...... \n");
          writeDebug(errorString + "\n");
        }

        // There is no duplicate check, so adding a type twice stores it twice, and delType then
        // removes only one copy. Only the filter changes here; rows of the type appear through
        // later add or import calls.
        this.referTypes.addElement(Integer.valueOf(objType));
    }

    public void delType(int objType) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "delType : ( objType = " + refTypeDesc(objType) + " )";

        if (debugEnabled) {
            writeDebug(
                "\n****************** Delete Type ...... \n");
            writeDebug(
                errorString + "\n");
        }

        // A null data source makes isMonitored check the type alone.
        if(!isMonitored(null, Integer.valueOf(objType)))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
                "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

        // removeElement compares with equals and removes the first matching Integer.
        this.referTypes.removeElement(Integer.valueOf(objType));
        // Removes every row touching the type, on either side and in every data source, from both
        // working tables.
        String whereClause = "WHERE FromObjType = " + objType + " OR ToObjType = " + objType;
        this.deleteData(CATALOG_TMP_TABLE, whereClause);
        this.deleteData(REPORT_TMP_TABLE, whereClause);

        // The report table only ever holds rows with source type 11, so deleting that type empties
        // it. Clearing reportNames keeps the list in line with the now empty table.
        if(objType == 11){
            this.reportNames.removeAllElements();
        }
    }

    public void addDataSource(String dataSource){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "addDataSource : ( dataSource = " + dataSource + " )";

        if (debugEnabled) {
            writeDebug("\n****************** Add DataSource ...... \n");
            writeDebug(errorString + "\n");
        }

        // There is no duplicate check. The new name counts for every later isMonitored call.
        this.dataSources.addElement(dataSource);
    }

    public void delDataSource(String dataSource) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "delDataSource : ( dataSource = " + dataSource + " )";

        if (debugEnabled) {
            writeDebug("\n****************** Delete DataSource ......\n");
            writeDebug(errorString + "\n");
        }

        // A null type makes isMonitored check the data source alone.
        if(!isMonitored(dataSource, null))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
                "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

        this.dataSources.removeElement(dataSource);
        // Unquoted column names are not case-sensitive in SQL, so "Datasource" matches the
        // DataSource column.
        String whereClause = "WHERE Datasource = '" + quoteValue(dataSource) + "' ";
        this.deleteData(CATALOG_TMP_TABLE, whereClause);
        this.deleteData(REPORT_TMP_TABLE, whereClause);
    }
    //Monitor Information operations end

    //get ref Information
    public Vector getReferredByObject(
        String toObjName, int toObjType, String dataSource) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "getReferredByObject : dataSource = " +
            dataSource + "( toObj = " + toObjName + ", toObjType = " + toObjType + " )";

        // Only the target's type is checked. The sources found may be of any type.
        if(!isMonitored(dataSource, Integer.valueOf(toObjType)))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
                "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

        String reportTmp = REPORT_TMP_TABLE;
        String catalogTmp = CATALOG_TMP_TABLE;
        String reportNameList = "";
        String myReferObjs = "";
        // Builds a quoted, comma-separated list of open report names. For example, reports A and B
        // give 'A' , 'B'.
        for(int i=0; i<reportNames.size(); i++){
            myReferObjs = "'" + quoteValue(reportNames.elementAt(i)) + "' ";
            if(i == 0){
                reportNameList += myReferObjs;
            }
            else{
                reportNameList += (", " + myReferObjs);
            }
        }
        String getReferObjects = "";
        // With open reports, their rows come from the report table, and their catalog rows (name
        // in the list and type 11) are left out so saved and edited rows do not mix. UNION also
        // removes repeated name and type pairs.
        if(reportNames.size() > 0){
            getReferObjects =
            "SELECT FromObjName, FromObjType" +
            " FROM \"" + reportTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "ToObjName = '" + quoteValue(toObjName) + "' AND ToObjType = " + toObjType +
            " UNION " +
            "SELECT FromObjName, FromObjType" +
            " FROM \"" + catalogTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "ToObjName = '" + quoteValue(toObjName) + "' AND ToObjType = " + toObjType +
            " AND ( " +
                "FromObjName NOT IN (" + reportNameList + ")" +
                " OR FromObjType <> " + 11 +
            " ) ";
        }
        else{
            // Without open reports, the catalog table alone answers. Each source pair appears
            // once, because data source and target are fixed and the unique index covers the rest.
            getReferObjects =
            "SELECT FromObjName, FromObjType" +
            " FROM \"" + catalogTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "ToObjName = '" + quoteValue(toObjName) + "' AND ToObjType = " + toObjType;
        }
        // The ORDER BY applies to the whole result, including both halves of the UNION.
        getReferObjects += " ORDER BY FromObjType, FromObjName";

        ResultSet resultSet = null;

        try{
            if (!this.isConnected()){
                this.connect();
            }

            if(this.sqlStatement==null){
                this.sqlStatement = this.connection.createStatement();
            }

            if (consoleDebug){
                System.out.println(
                    "getReferredByObject SQL[" + getReferObjects + "]");
            }

            // Each row becomes one ReferObject of name and type. When nothing refers to the
            // target, an empty Vector is returned.
            resultSet = this.sqlStatement.executeQuery(getReferObjects);

            Vector referObjects = new Vector();
            ReferObject referObject = null;
            while(resultSet.next()){
                String myReferObjName = resultSet.getString(1);
                int myReferObjType = resultSet.getInt(2);
                referObject = new ReferObject(myReferObjName, myReferObjType);
                referObjects.addElement(referObject);
            }

            if (this.debugEnabled) {
                writeDebug(
                    "\n****************** Get Referenced By Object .....\n");
                writeDebug(
                    errorString + "\n");
                writeDebug(
                    "SQL ==> " + getReferObjects + " \n" +
                    "======ReferObjectName=====ReferObjectType=====");
                for(int i=0; i<referObjects.size(); i++){
                    referObject = (ReferObject)referObjects.elementAt(i);
                    writeDebug(
                    "   " + referObject.objName + "   "
                    + referObject.objType);
                }
            }

            // The finally block still closes the result set after this return.
            return referObjects;
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
            }
            catch(SQLException sqle){
            }
        }
    }

    /**
     * Mirrors getReferredByObject in the other direction: it lists the targets that the given
     * source refers to, using the same rule for combining the report and catalog rows.
     */
    public Vector getReferObjects(String fromObjName, int fromObjType, String dataSource)
        throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "getReferObjects : dataSource = " + dataSource + "( fromObj = " +
            fromObjName + ", fromObjType = " + fromObjType + " )";

        if(!isMonitored(dataSource, Integer.valueOf(fromObjType)))
            throw new CrossRefException("Exception ON " + errorString + " \n ErrorMessage = " +
                "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

        String reportTmp = REPORT_TMP_TABLE;
        String catalogTmp = CATALOG_TMP_TABLE;
        String reportNameList = "";
        String myReferObjs = "";
        for(int i=0; i<reportNames.size(); i++){
          myReferObjs = "'" + quoteValue(reportNames.elementAt(i)) + "' ";
          if(i == 0){
            reportNameList += myReferObjs;
          }
          else{
            reportNameList += (", " + myReferObjs);
          }
        }
        String getReferObjects = "";
        // Here the source is fixed, so the exclusion only matters when the source is itself an
        // open report of type 11. Then the catalog half returns nothing, and only the report
        // table's edited rows count.
        if(reportNames.size() > 0){
            getReferObjects =
            "SELECT ToObjName, ToObjType" +
            " FROM \"" + reportTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "FromObjName = '" + quoteValue(fromObjName) + "' AND FromObjType = " + fromObjType +
            " UNION " +
            "SELECT ToObjName, ToObjType" +
            " FROM \"" + catalogTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "FromObjName = '" + quoteValue(fromObjName) + "' AND FromObjType = " + fromObjType +
            " AND ( " +
                "FromObjName NOT IN (" + reportNameList + ")" +
                " OR FromObjType <> " + 11 +
            " ) ";
        }
        else{
            getReferObjects =
            "SELECT ToObjName, ToObjType" +
            " FROM \"" + catalogTmp + "\" WHERE DataSource = '" + quoteValue(dataSource) + "' AND " +
            "FromObjName = '" + quoteValue(fromObjName) + "' AND FromObjType = " + fromObjType;
        }
        // Targets come out grouped by type, then by name.
        getReferObjects += " ORDER BY ToObjType, ToObjName";

        ResultSet resultSet = null;

        try{

            if(!this.isConnected()){
                this.connect();
            }

            if(this.sqlStatement==null){
                this.sqlStatement = this.connection.createStatement();
            }

            if (consoleDebug){
                System.out.println(
                    "getReferObjects SQL[" + getReferObjects + "]");
            }

            resultSet = this.sqlStatement.executeQuery(getReferObjects);
            Vector referObjects = new Vector();
            ReferObject referObject = null;

            while(resultSet.next()){
                String myReferObjName = resultSet.getString(1);
                int myReferObjType = resultSet.getInt(2);
                referObject = new ReferObject(myReferObjName, myReferObjType);
                referObjects.addElement(referObject);
            }

            if (this.debugEnabled) {
                writeDebug(
                    "\n****************** Get GetReferObjects .....\n");
                writeDebug(
                    errorString + "\n");
                writeDebug(
                    "SQL ==> " + getReferObjects + " \n" +
                    "=======ReferObjectName=====ReferObjectType=====");
                for(int i=0; i<referObjects.size();i++){
                    referObject = (ReferObject)referObjects.elementAt(i);
                    writeDebug(
                    "   " + referObject.objName + "   "
                    + referObject.objType);
                }
            }

            return referObjects;
            }
            catch(SQLException sqle){
               throw new CrossRefException("SQLException ON " + errorString +
                   " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
            }
            catch(Exception e){
               throw new CrossRefException("Exception ON " + errorString +
                   " \n ErrorMessage = " + e.getMessage());
            }
            finally{
                try{
                    if(resultSet != null){
                        resultSet.close();
                    }
                }
                catch(SQLException sqle){
                }
            }
    }
    //get ref Information end

    //export and save operations
    public void exportReferences(String filePath) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String errorString = "exportReferences : " + filePath;

        ResultSet resultSet = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream buffOutputStream = null;

        String reportTmp = REPORT_TMP_TABLE;
        String catalogTmp = CATALOG_TMP_TABLE;
        String reportNameList = "";
        String myReportNames = "";
        for(int i=0; i<reportNames.size(); i++){
            myReportNames = "'" + quoteValue(reportNames.elementAt(i)) + "' ";
            if(i == 0){
                reportNameList += myReportNames;
            }
            else{
                reportNameList += (", " + myReportNames);
            }
        }

        String selectFrom = "";
        // Exports every working row under the same rule as the lookups: an open report's rows come
        // from the report table in place of its catalog rows. ReferCount is not selected, so a
        // reference counted three times appears once.
        if(reportNames.size() > 0){
            selectFrom =
            "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType" +
            " FROM \"" + reportTmp + "\" " +
            "UNION " +
            "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType" +
            " FROM \"" + catalogTmp + "\" " +
            "WHERE FromObjName NOT IN (" + reportNameList + ")" + " OR " +
            "FromObjType <> " + 11 + " " +
            "ORDER BY DataSource, FromObjName ";
        }
        else{
            // This branch also sorts by FromObjType, which the branch with open reports does not.
            selectFrom =
            "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType" +
            " FROM \"" + CATALOG_TMP_TABLE + "\" " +
            "ORDER BY DataSource, FromObjName, FromObjType ";
        }

        try{
            if (!this.isConnected()){
                this.connect();
            }

            if(this.sqlStatement==null){
                this.sqlStatement = this.connection.createStatement();
            }

            Vector referRelations = new Vector();
            ReferRelation referRelation = null;
            String myDataSource = null;
            String myFromObjName = null;
            int myFromObjType = 0;
            String myToObjName = null;
            int myToObjType = 0;

            if (consoleDebug){
                System.out.println(
                    "exportReferences SQL[" + selectFrom + "]");
            }

            resultSet = this.sqlStatement.executeQuery(selectFrom);

            if (this.debugEnabled) {
                writeDebug(
                    "\n****************** Export References to \"" + filePath + "\" \n");
                writeDebug(
                    "SQL ==> " + selectFrom + " \n");
            }

            // All rows are read into memory before any file is opened, so a failed query leaves no
            // output file behind.
            while(resultSet.next()){
                myDataSource = resultSet.getString(1);
                myFromObjName = resultSet.getString(2);
                myFromObjType = resultSet.getInt(3);
                myToObjName = resultSet.getString(4);
                myToObjType = resultSet.getInt(5);
                referRelation = new ReferRelation(myDataSource, myFromObjName, myFromObjType, myToObjName, myToObjType);
                referRelations.addElement(referRelation);
                if (this.debugEnabled) {
                    writeDebug(
                        "getData ==> ( " + myDataSource + ", " +
                        myFromObjName + "[" + refTypeDesc(myFromObjType) + "]" + " -> " +
                        myToObjName + "[ " + refTypeDesc(myToObjType) + "] )" +
                        " \n");
                }
            }
            // An empty path reads (and debug-logs) the rows but writes nothing. A null path
            // throws, and the generic catch wraps that.
            if(filePath.length() > 0){
                // FileOutputStream replaces the contents of an existing file.
                fileOutputStream = new FileOutputStream(filePath);
                buffOutputStream = new BufferedOutputStream(fileOutputStream);
                // A header line comes first, then the toString text of each relation. getBytes()
                // with no argument uses the platform's default charset.
                buffOutputStream.write("DataSource  FromObject[Type] => ToObject[Type] \n".getBytes());
                for(int i=0; i<referRelations.size(); i++){
                    referRelation = (ReferRelation)referRelations.elementAt(i);
                    buffOutputStream.write(referRelation.toString().getBytes());
                }
                buffOutputStream.close();
                buffOutputStream = null;
                fileOutputStream.close();
                fileOutputStream = null;
            }
        }
        catch(IOException ioe){
            throw new CrossRefException("IOException ON " + errorString +
                " \n ErrorMessage = " + ioe.getMessage());
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
        finally{
            // Cleanup errors are ignored so they cannot replace the exception that is already
            // propagating.
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if (fileOutputStream != null){
                    fileOutputStream.close();
                }
                if (buffOutputStream != null){
                    buffOutputStream.close();
                }
            }
            catch(Exception e){

            }
        }
    }

    //protected methods
    void createRefInfoTables() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myRefTypeTable = TYPE_TABLE;
        String myDataSourceTable = DATASOURCE_TABLE;

        // TypeName holds the text from refTypeDesc for each ID, written by logRefInfos.
        String myRefTypeCreateTable =
        "CREATE CACHED TABLE " + "\"" + myRefTypeTable + "\"" + " ( " +
            "TypeID INT NOT NULL, " +
            "TypeName VARCHAR NOT NULL) "
        ;

        String myDataSourceCreateTable =
        "CREATE CACHED TABLE " + "\"" + myDataSourceTable + "\"" + " ( " +
            "DataSource VARCHAR NOT NULL) "
        ;

        String errorString = "createRefInfosTable: " + myRefTypeTable + ", " + myDataSourceTable;

        try{

          if(!this.isConnected())
              this.connect();
          if(this.sqlStatement==null)
              this.sqlStatement = this.connection.createStatement();

          if (this.debugEnabled) {
            writeDebug(
                "create ref type table ..... \n");
            writeDebug(
                "SQL ==> " + myRefTypeCreateTable + " \n" +
                "SQL ==> " + myDataSourceCreateTable + " \n");
          }

          // Each table is dropped in its own try block, so a failure on one does not stop the
          // other from being recreated.
          try{
            if (consoleDebug){
                System.out.println(
                    "createRefInfosTable SQL[" + "DROP TABLE \"" + myRefTypeTable + "\" IF EXISTS " + "]");
            }

            sqlStatement.executeUpdate(
                "DROP TABLE \"" + myRefTypeTable + "\" IF EXISTS ");
          }
          catch(SQLException e1){
          }

          try{
            if (consoleDebug){
                System.out.println(
                    "createRefInfosTable SQL[" + "DROP TABLE \"" + myDataSourceTable + "\" IF EXISTS " + "]");
            }

            sqlStatement.executeUpdate(
                "DROP TABLE \"" + myDataSourceTable + "\" IF EXISTS ");
          }
          catch(SQLException e2){
          }

          if (consoleDebug){
            System.out.println(
                "createRefInfosTable SQL[" + myRefTypeCreateTable + "]");
          }

          sqlStatement.executeUpdate(myRefTypeCreateTable);

          if (consoleDebug){
            System.out.println(
                "createRefInfosTable SQL[" + myDataSourceCreateTable + "]");
          }

          // Both tables are created empty and fill only when logRefInfos runs.
          sqlStatement.executeUpdate(myDataSourceCreateTable);
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Replaces the contents of RefType and RefDataSource with the current referTypes and
     * dataSources. saveCatalog calls it so that a reopened catalog monitors the same items.
     */
    void logRefInfos() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myRefTypeTable = TYPE_TABLE;
        String myDataSourceTable = DATASOURCE_TABLE;

        String insertRefType =
        "INSERT INTO \"" + myRefTypeTable + "\" " +
        "(TypeID, TypeName) " +
        "VALUES (?,?)";
        String insertDataSource =
        "INSERT INTO \"" + myDataSourceTable + "\" " +
        "(DataSource) " +
        "VALUES (?)";

        String errorString = "logRefInfos: ( " + myRefTypeTable + ", " + myDataSourceTable + " )";
        int myTypeID = 0;
        String myDataSource = null;
        PreparedStatement pStatement = null;

        try{
          if(!this.isConnected())
              this.connect();

          // deleteData commits the removal by itself, separately from the commit of the inserts
          // that follow.
          deleteData(myRefTypeTable, null);
          if (consoleDebug){
              System.out.println(
                  "logRefInfos SQL[" + insertRefType + "]");
          }

          pStatement = this.connection.prepareStatement(insertRefType);

          if (this.debugEnabled) {
              writeDebug("----- Insert Reference Type Information..... \n");
          }

          for(int i=0; i<referTypes.size(); i++){
              // Every element must be an Integer. Any other object throws ClassCastException,
              // which the generic catch wraps.
              myTypeID = ((Integer)referTypes.elementAt(i)).intValue();

              if (consoleDebug){
                  System.out.println(
                      "logRefInfos SQL parameter[1=" + myTypeID + "]");
              }

              pStatement.setInt(1, myTypeID);

              if (consoleDebug){
                  System.out.println(
                      "logRefInfos SQL parameter[1=" + refTypeDesc(myTypeID) + "]");
              }

              pStatement.setString(2, refTypeDesc(myTypeID));
              pStatement.executeUpdate();

              if (this.debugEnabled) {
                  writeDebug(" ==> parameter = ( " + myTypeID + ", " + refTypeDesc(myTypeID) + ") \n");
              }
          }
          // The type rows are committed before the data source table is touched.
          this.connection.commit();
          pStatement = null;

          deleteData(myDataSourceTable, null);

          if (consoleDebug){
              System.out.println(
                  "logRefInfos SQL[" + insertDataSource + "]");
          }

          pStatement = this.connection.prepareStatement(insertDataSource);

          if (this.debugEnabled) {
              writeDebug(
                  "----- Insert Reference DataSource Information..... \n");
          }

          for(int i=0; i<dataSources.size(); i++){
              // Every element must be a String, by the same rule as the type loop.
              myDataSource = (String)dataSources.elementAt(i);

              if (consoleDebug){
                  System.out.println(
                      "logRefInfos SQL parameter[1=" + myDataSource + "]");
              }

              pStatement.setString(1, myDataSource);
              pStatement.executeUpdate();

              if (this.debugEnabled) {
                  writeDebug(" ==> parameter = ( " + myDataSource + ") \n");
              }
          }

          // Commits the data source rows. The finally block closes only the statement for this
          // second table.
          this.connection.commit();
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
              " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
        finally{
            try{
                if(pStatement != null){
                    pStatement.close();
                    pStatement = null;
                }
            }
            catch(SQLException sqle){
            }
        }
    }

    /**
     * Builds the database ID by plain concatenation with no separator added. "/data/" plus "cat"
     * gives "/data/cat_ref", while "/data" plus "cat" gives "/datacat_ref".
     */
    void initDataSetID(String catalogName, String catalogPath){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        this.dataSetID = catalogPath + catalogName + REF_SUFFIX;
    }

    public String getDataSetID(){
        if (traceCalls){
            new Exception().printStackTrace();
        }

         return this.dataSetID;
       }

    public Vector getDataSources(){
        if (traceCalls){
            new Exception().printStackTrace();
        }

      // Returns the live Vector, so changes made by a caller affect isMonitored directly.
      return this.dataSources;
    }

    public Vector getReferTypes(){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        return this.referTypes;
    }

    /**
     * Reads the saved monitored types and data sources into new Vectors, which replace the current
     * ones.
     */
    void getOriReferInfos() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        String myRefTypeTable = TYPE_TABLE;
        String myDataSourceTable = DATASOURCE_TABLE;
        String myGetReferTypes = "SELECT TypeID " + "FROM " + "\"" + myRefTypeTable + "\" ";
        String myGetDataSource = "SELECT DataSource " + "FROM " + "\"" + myDataSourceTable + "\" ";
        String errorString = "getOriReferInfos";
        ResultSet resultSet = null;
        Vector exitReferTypes = new Vector();
        Vector exitDataSources = new Vector();

        try{

          if(!this.isConnected())
              this.connect();
          if(this.sqlStatement==null)
              this.sqlStatement = this.connection.createStatement();

          int myRealType = 0;
          if (consoleDebug){
              System.out.println(
                  "getOriReferInfos SQL[" + myGetReferTypes + "]");
          }

          resultSet = this.sqlStatement.executeQuery(myGetReferTypes);

          while(resultSet.next()){
            myRealType = resultSet.getInt(1);
            exitReferTypes.addElement(Integer.valueOf(myRealType));
          }

          if (this.debugEnabled) {
              writeDebug("get reference type ..... \n");
              writeDebug("SQL ==> " + myGetReferTypes + " \n");
              writeDebug("   types = " + exitReferTypes + " \n");
          }

          resultSet = null;
          String myRealSource = null;

          if (consoleDebug){
              System.out.println(
                  "getOriReferInfos SQL[" + myGetDataSource + "]");
          }

          // Running the second query on the shared statement closes the first result set under
          // JDBC, so the type rows must be read completely before this.
          resultSet = this.sqlStatement.executeQuery(myGetDataSource);
          while(resultSet.next()){
              myRealSource = resultSet.getString(1);
            exitDataSources.addElement(myRealSource);
          }
          if (this.debugEnabled) {
              writeDebug("get reference datasource ..... \n");
              writeDebug("SQL ==> " + myGetDataSource + " \n");
              writeDebug("   datasources = " + exitDataSources + " \n");
          }

          // Both fields are replaced only after both reads succeed. On failure they keep their
          // earlier values, which are null during construction.
          this.referTypes = exitReferTypes;
          this.dataSources = exitDataSources;
        }
        catch(SQLException sqle){
           throw new CrossRefException("SQLException ON " + errorString +
               " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
           throw new CrossRefException("Exception ON " + errorString +
               " \n ErrorMessage = " + e.getMessage());
        }
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
            }
            catch(SQLException sqle){
            }
        }
    }

    //protected methods
    /**
     * isConnected: check connection
     *
     * @return boolean.
     */
    boolean isConnected(){
        // Only a null check. disconnect sets the field back to null, which lets a later call
        // reconnect.
        if(connection == null){
            return false;
        }
        return true;
    }

    void connect() throws CrossRefException{

        if (traceCalls){
            new Exception().printStackTrace();
        }

        String dbDriver = "org.hsqldb.jdbcDriver";
        // The URL names the database by dataSetID, so the files the database opens or creates are
        // those that deleteDatabase removes.
        String dbURL = "jdbc:hsqldb:"+this.dataSetID;
        String dbUser = "sa";
        String dbPassword = null;
        String errorString = "Connect : ( url = " + dbURL + " ; user = " + dbUser +
            " ; password = " + dbPassword + ")";
        try{
            Class.forName(dbDriver);
            this.connection = DriverManager.getConnection(dbURL, dbUser, dbPassword);
            // With auto-commit off, every writing method commits its own work.
            this.connection.setAutoCommit(false);
        }
        catch(ClassNotFoundException cNFE){
            throw new CrossRefException("ClassNotFoundException ON " + errorString +
                " \n ErrorMessage = " + cNFE.getMessage());
        }
        catch(SQLException sqle){
            throw new CrossRefException("SQLException ON " + errorString +
                " : ErrorCode = " + sqle.getErrorCode() + " \n ErrorMessage = " + sqle.getMessage());
        }
        catch(Exception e){
            throw new CrossRefException("Exception ON " + errorString +
                " \n ErrorMessage = " + e.getMessage());
        }
    }

    void disconnect() throws SQLException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (this.debugEnabled) {
            writeDebug("----- disconnect ..... \n");
        }
         if(this.sqlStatement==null)
         this.sqlStatement = this.connection.createStatement();

        // SHUTDOWN COMPACT closes the HSQLDB database and rewrites its files. The connection is
        // closed right after because it cannot be used any more.
        sqlStatement.execute("SHUTDOWN COMPACT");

        //close the connect
        if (this.connection != null){
            // Clearing the field lets isConnected report false, so a later call would reconnect.
            this.connection.close();
            this.connection = null;
        }

        if (this.sqlStatement != null){
            this.sqlStatement.close();
            this.sqlStatement = null;
        }
    }

    public void saveCatalog() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (consoleDebug){
            System.out.println("Begine save catalog!###################");
        }

        if (debugEnabled){
            writeDebug("\n****************** Save Catalog ..... \n");
        }

        // Replaces the saved set with the catalog working table: a full delete, then a full copy,
        // each committed separately. Edits held only in the report table are not included here.
        this.deleteData(REFER_TABLE, null);
        this.copyData(CATALOG_TMP_TABLE, REFER_TABLE, null);
        // Saves the monitored lists too, so the opening constructor restores them.
        this.logRefInfos();

        if (consoleDebug){
            System.out.println("End save catalog!###################");
        }
    }

    public void saveReport(String reportName) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (consoleDebug){
            System.out.println("Begine save report!###################");
        }

        if (debugEnabled) {
            writeDebug("\n****************** Save Report (" +
                reportName + ")..... \n");
        }

        // For an open report, its catalog rows are deleted before its report rows are copied in,
        // so the copy cannot hit the unique index. For example, report R with edited rows replaces
        // its saved rows. The report stays open, and later edits keep going to the report table.
        if(reportNames.indexOf((String)reportName) != -1){
            String whereClause = "WHERE FromObjName = '" + quoteValue(reportName) +
                "' AND FromObjType = " + 11;
            this.deleteData(CATALOG_TMP_TABLE, whereClause);
            this.copyData(REPORT_TMP_TABLE, CATALOG_TMP_TABLE, whereClause);
        }

        // saveCatalog runs even when the report is not open, so the call always saves the catalog.
        this.saveCatalog();

        if (consoleDebug){
            System.out.println("End save report!###################");
        }

    }

    public void closeReport(String reportName, boolean flag) throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (debugEnabled) {
            writeDebug("\n****************** Close Report (" +
                reportName + ")..... \n");
        }

        // A report that is not open is ignored. When flag is true, it is saved before its rows are
        // dropped.
        if(reportNames.indexOf((String)reportName) != -1){
            if(flag == true){
                this.saveReport(reportName);
            }
            // Filters by name only. Since the report table holds only type 11 rows, this removes
            // exactly this report's rows.
            this.deleteData(REPORT_TMP_TABLE, "WHERE FromObjName = '" + quoteValue(reportName) + "' ");
            this.reportNames.removeElement(reportName);
        }
    }

    /**
     * Drops both working tables and closes the database. Unsaved working edits are lost, and
     * Reference keeps the last save.
     */
    public void exit() throws CrossRefException{
        if (traceCalls){
            new Exception().printStackTrace();
        }

        if (debugEnabled) {
            writeDebug("\n****************** Exit..... \n");
        }

        this.dropTable(CATALOG_TMP_TABLE);
        this.dropTable(REPORT_TMP_TABLE);
        this.reportNames.removeAllElements();

        //close connection
        try{
            // SQL errors during shutdown are ignored, so exit still goes on to close the debug
            // log.
            this.disconnect();
        }
        catch(SQLException sqle){

        }

        if (this.debugEnabled) {
            try {
                // Closing the log and clearing the flag stops later debug writes.
                this.debugStream.close();
                this.debugEnabled = false;
            }
            catch (IOException e) {
                if (consoleDebug){
                    System.out.println("IOException : (close debug file failed) " + e.getMessage());
                }
            }
        }
    }
    //export and save operations end

    //protected methods
    boolean isMonitored(String dataSource, Integer type){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        boolean dataSourceIsContained = false;
        boolean referTypeIsContained = false;

        // A null argument counts as a match. For example, isMonitored(null, 5) is true whenever 5
        // is in referTypes, whatever the data sources.
        if(dataSource == null || this.dataSources.indexOf((Object)dataSource) >= 0){
            dataSourceIsContained = true;
        }

        if(type == null || this.referTypes.indexOf(type) >= 0){
            referTypeIsContained = true;
        }

        // Both parts must hold. A monitored type in an unmonitored data source is still rejected.
        if(dataSourceIsContained && referTypeIsContained){
            return true;
        }
        return false;
    }

    /**
     * Deletes one file. A file that does not exist is not an error, and File.delete reports
     * failure by its return value without throwing.
     */
    public static void delete(String path){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        try{
            new File(path).delete(); // failures can be ignored

            if (consoleDebug){
                System.out.println("Delete File: " + path);
            }
        }
        catch(Exception e){}

    }

    /**
     * Removes the four files named dbName plus each suffix, for example "/data/cat_ref.script". It
     * is static so it can run before any connection exists.
     */
    public static void deleteDatabase(String dbName){
        if (traceCalls){
            new Exception().printStackTrace();
        }

        delete(dbName + ".backup");
        delete(dbName + ".properties");
        delete(dbName + ".script");
        delete(dbName + ".data");
    }

    public void setDebug(){
        // Calling this again while logging is on does nothing, so an open log is never reopened.
        if (!this.debugEnabled){
            try{
                // The log is written next to the database as dataSetID plus "_debug.log", apart
                // from the database's own ".log", and an existing log is overwritten.
                this.debugStream = new FileOutputStream(this.dataSetID + "_debug.log");
                this.debugEnabled = true;
                if (debugEnabled) {
                  writeDebug("****************** Initial : ");
                  writeDebug(
                      " ( dataSetID = \"" + this.dataSetID + "\" ; dataSourceVec = " + this.dataSources +
                          " ; referTypeVec = " + this.referTypes + ") \n");
                }
              }
            catch (IOException e) {
                if (consoleDebug){
                    System.out.println("IOException : (create debug file failed) " + e.getMessage());
                }
             }
        }
    }

    void writeDebug(String message){
      try{
        // Empty messages and a missing stream are skipped. The bytes use the platform's default
        // charset, and a write error is only printed when consoleDebug is on.
        if (message.length()>0 && this.debugStream != null)
          this.debugStream.write(message.getBytes());
       }
       catch (IOException e) {
           if (consoleDebug){
               System.out.println("IOException : (write debug info error)" + e.getMessage());
           }
       }
    }
}
