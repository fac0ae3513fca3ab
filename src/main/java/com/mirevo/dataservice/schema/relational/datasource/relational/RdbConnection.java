/*
 * Relational database connection schema object holding JDBC settings (driver, user, password and
 * the base-class URL) and SQL dialect hints (quote character, extra keywords and name characters,
 * qualify-name part count, date and time formats). It reads catalog, schema, table and column
 * metadata through JDBC DatabaseMetaData. Every metadata reader goes through getConnection, which
 * calls initConnection first and then prefers a connection given through setUserConnection over
 * the internal one. closeConnection acts only on the internal connection. getRecordModel turns one
 * table's column metadata into an RdbRelationModel of RdbDataField elements.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ADSConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.util.StringToolKit;

import toolkit.db.DbTools;

public class RdbConnection extends ADSConnection implements JRdbConnection {

    public String getCurrentCatalog() {
        return currentCatalog;
    }

    public void setCurrentCatalog(String currentCatalog) {
        this.currentCatalog = currentCatalog;
    }

    private String currentCatalog;
    /**
     * Internal connection; closeConnection closes and clears it, and it is kept apart from
     * userConnection.
     */
    private Connection connection;
    /**
     * Set by the caller through setUserConnection; getConnection returns it ahead of connection,
     * and this class never closes it.
     */
    private Connection userConnection;
    private String databaseName;
    private String databaseVersion;
    private String dateFormatString;
    /**
     * The value 1, 2 or 3 makes is1PartName, is2PartName or is3PartName true; any other value
     * matches none of them, which dump logs as unknown. The constructor sets 3.
     */
    private int dbQualifyNameType;
    private String driver;
    private String extraKeyWords;
    private String extraNameChar;
    private String password;
    private String quoteChar;
    private String timeFormatString;
    private String timeStampFormatString;
    private String user;

    public RdbConnection(String name) throws DSException {
        super(name, DataSchemaObjectType.RDBCONNECTION);
        connection = null;
        dbQualifyNameType = 3;
        driver = "";
        password = "";
        user = "";
    }

    /**
     * Returns true when there is nothing to close or the close succeeds. If close throws, the
     * stack trace is printed, the field keeps its old reference and false is returned.
     */
    public boolean closeConnection() {
        if (connection == null) {
            return true;
        } else {
            try {
                connection.close();
                connection = null;
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }
    }

    public void dump() {
        super.dump();

        if (log.isDebugEnabled()) {
            log.debug("Connection Information : ");
            log.debug(" Driver :" + getDriver());
            log.debug(" URL :" + getUrl());
            log.debug(" User :" + getUser());
            // Logs only whether a password is set, masked as asterisks; an empty password logs as
            // blank.
            log.debug(" Password :" + (StringTools.isEmptyString(getPassword()) ? "" : "******"));
            log.debug(" Database name :" + getDatabaseName());
            log.debug(" QuoteChar :" + getQuoteChar());
            log.debug(" Extra key words :" + getExtraKeyWords());
            log.debug(" Extra Name Char :" + getExtraNameChar());
            log.debug(" DBQualifyNameType : " + (is1PartName() ? " 1 Part" :
                                                 is2PartName() ? " 2 Part" :
                                                 is3PartName() ? " 3 Part" :
                                                 " Unknow! "));
        }
    }

    /**
     * Reads through getConnection, so a connection set through setUserConnection takes precedence.
     */
    public String[] getCatalogNames() throws DSException {
        try {
            // getConnection calls initConnection again, so it runs twice for each call of this
            // method.
            initConnection();
            DatabaseMetaData metaData = getConnection().getMetaData();
            ResultSet resultSet = metaData.getCatalogs();
            List result = new ArrayList();
            while (resultSet.next()) {
                // Column 1 of getCatalogs is TABLE_CAT; a database with no catalogs gives an empty
                // array, not null.
                result.add(resultSet.getString(1));
            }
            String[] catalogs = new String[result.size()];
            result.toArray(catalogs);
            return catalogs;
        } catch (SQLException exception) {
            // A SQLException from the metadata calls is wrapped with code 2098; the other readers
            // use 2097, 2099, 2100 and 2101 for their own failures.
            throw new DSException(2098, exception);
        }
    }

    /**
     * Runs initConnection on every call, then returns userConnection if it is set, otherwise the
     * internal connection, which may be null.
     */
    public Connection getConnection() throws DSException {
        initConnection();
        if (userConnection != null) {
            return userConnection;
        }
        return connection;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public String getDateFormatString() {
        return dateFormatString;
    }

    public String getDriver() {
        // An empty driver, which is the constructor default, falls back to the JDBC-ODBC bridge
        // driver class name.
        if (StringTools.isEmptyString(driver)) {
            return "sun.jdbc.odbc.JdbcOdbcDriver";
        }
        return driver;
    }

    public String getExtraKeyWords() {
        return extraKeyWords;
    }

    public String getExtraNameChar() {
        return extraNameChar;
    }

    public String getPassword() {
        return password;
    }

    public String getQuoteChar() {
        return quoteChar;
    }

    /**
     * Accepts "table", "schema.table" or "catalog.schema.table"; more than three parts throws
     * RuntimeException. With two parts the first is taken as the schema and the catalog is null.
     */
    public JRelationModel getRecordModel(String tableName) throws DSException {
        // Example: "sales.dbo.orders" gives catalog "sales", schema "dbo" and table "orders";
        // "orders" leaves catalog and schema null, which DatabaseMetaData treats as not narrowing
        // the search.
        String[] identifiers = StringToolKit.splitString(tableName, ".");
        String catalog = null;
        String schema = null;
        String table = null;
        int index = 0;
        if (identifiers.length > 3) {
            throw new RuntimeException();
        }
        if (identifiers.length == 3) {
            catalog = identifiers[index];
            index++;
        }
        if (identifiers.length > 1) {
            schema = identifiers[index];
            index++;
        }
        table = identifiers[index];

        RdbRelationModel relationModel = null;
        DatabaseMetaData metaData = null;
        try {
            metaData = getConnection().getMetaData();
        } catch (SQLException exception) {
            // A failure to get the metadata object is wrapped with code 2097.
            throw new DSException(2097, exception);
        }
        String relationName = "";
        if (catalog != null) {
            relationName = relationName + catalog + "_";
        }
        if (schema != null) {
            relationName = relationName + schema + "_";
        }
        relationName = relationName + table;
        // Only the bare table name is given to the model, both as its name and as its name in the
        // data source.
        relationModel = new RdbRelationModel(table);
        relationModel.setNameInDs(table);
        try {
            // The column pattern "%" matches every column of the table. Each row becomes one
            // RdbDataField named by COLUMN_NAME, typed by the java.sql.Types code in DATA_TYPE,
            // with COLUMN_SIZE as its length.
            ResultSet resultSet = metaData.getColumns(catalog, schema, table, "%");
            while (resultSet.next()) {
                String fieldName = resultSet.getString("COLUMN_NAME");
                RdbDataField field = new RdbDataField(fieldName);
                field.setNameInDs(fieldName);
                field.setDataType(resultSet.getInt("DATA_TYPE"));
                field.setLength(resultSet.getInt("COLUMN_SIZE"));

                ResultSet keys = null;
                try {
                    // The primary-key list is queried again for each column and scanned for a
                    // matching name, so a table with n columns issues n key queries. A failure is
                    // only logged at debug level, and the column is still added.
                    keys = metaData.getPrimaryKeys(catalog, schema, table);
                    while (keys.next()) {
                        String columnName = keys.getString("COLUMN_NAME");
                        if (columnName.equals(fieldName)) {
                            field.setPrimaryKey(true);
                        }
                    }
                    keys.close();
                } catch (SQLException sqlexception) {
                    if (log.isDebugEnabled()) {
                        log.debug("Get Table error!");
                    }
                }

                // Precision and scale are always set to 0 here, not read from the metadata row.
                field.setPrecision(0);
                field.setScale(0);
                relationModel.addContentElement(field);
            }
        } catch (SQLException sqlexception) {
            // A SQLException while reading the columns is wrapped with code 2099.
            throw new DSException(2099, sqlexception);
        }
        return relationModel;
    }

    public String[] getSchemaNames() throws DSException {
        try {
            // No explicit initConnection call here, unlike getCatalogNames and getTableNames;
            // getConnection still runs it once.
            DatabaseMetaData metaData = getConnection().getMetaData();
            List resultSchemas = new ArrayList();

            //Get schemas
            try {
                // A failure while reading schemas is logged and swallowed, so the result is
                // whatever was collected before it, possibly empty; only a failure in getMetaData
                // reaches the 2100 wrapper.
                ResultSet schemas = metaData.getSchemas();
                while (schemas.next()) {
                    resultSchemas.add(schemas.getString(1));
                }
                schemas.close();
            } catch (SQLException exception) {
                if (log.isDebugEnabled()) {
                    log.debug("Get schema error!");
                }
            }

            String[] schemaNames = new String[resultSchemas.size()];
            resultSchemas.toArray(schemaNames);
            return schemaNames;
        } catch (SQLException exception) {
            throw new DSException(2100, exception);
        }
    }

    public String[] getTableNames(String catalog, String schema) throws DSException {
        ArrayList tables = new ArrayList();
        ResultSet resultSet = null;
        Object tableType = null;
        String catalogName = null;
        // Only tables and views are listed; other table types such as system tables are left out
        // of the search.
        String tableTypes[] = {
                "TABLE", "VIEW"};
        // The catalog is only used together with a schema
        if (schema != null) {
            catalogName = catalog;
        }
        try {
            initConnection();
            DatabaseMetaData metaData = getConnection().getMetaData();
            // The table pattern "%" matches all names, and column 3 of the result is TABLE_NAME. A
            // null schema also forces a null catalog, so the search is then narrowed by neither.
            resultSet = metaData.getTables(catalogName, schema, "%", tableTypes);
            while (resultSet.next()) {
                tables.add(resultSet.getString(3));
            }
            resultSet.close();
        } catch (SQLException exception) {
            throw new DSException(2101, exception);
        }
        String[] names = new String[tables.size()];
        tables.toArray(names);
        return names;
    }

    public String getTimeFormatString() {
        return timeFormatString;
    }

    public String getTimeStampFormatString() {
        return timeStampFormatString;
    }

    public String getUser() {
        return user;
    }

    /**
     * Empty in this class; getConnection, testConnection and the catalog and table readers call it
     * first, so an override runs before each metadata read.
     */
    public void initConnection() throws DSException {
    }

    public boolean is1PartName() {
        return dbQualifyNameType == 1;
    }

    public boolean is2PartName() {
        return dbQualifyNameType == 2;
    }

    public boolean is3PartName() {
        return dbQualifyNameType == 3;
    }


    /**
     * Delegates to DbTools with this connection's extra name characters, quote character and extra
     * keywords, which stay null until their setters are called.
     */
    public String quotedWhenNeed(String toQuoted) {
        return DbTools.quotedWhenNeed(toQuoted, extraNameChar, quoteChar, extraKeyWords);
    }

    /**
     * Returns null in this class, so callers get no database-specific info unless a subclass
     * overrides it.
     */
    public DBSpecificInfo getDBSpecificInfo() {
        return null;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setDateFormatString(String dateFormat) {
        dateFormatString = dateFormat;
    }

    public void setDBQualifyNameType(int dbQualifyNameType) {
        this.dbQualifyNameType = dbQualifyNameType;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setExtraKeyWords(String wordList) {
        extraKeyWords = wordList;
    }

    public void setExtraNameChar(String charList) {
        extraNameChar = charList;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setQuoteChar(String quoteChar) {
        this.quoteChar = quoteChar;
    }

    public void setTimeFormatString(String timeFormat) {
        timeFormatString = timeFormat;
    }

    public void setTimeStampFormatString(String timeStampFormat) {
        timeStampFormatString = timeStampFormat;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns true whenever initConnection does not throw; no connection is opened and no query is
     * run here.
     */
    public boolean testConnection() throws DSException {
        initConnection();
        return true;
    }

    /**
     * Returns the constant type code 2.
     */
    public int getType() {
        return 2;
    }

    /**
     * A connection set here is returned by getConnection ahead of the internal one; passing null
     * makes getConnection fall back to the internal connection.
     */
    public void setUserConnection(Connection userConnection) {
        this.userConnection = userConnection;
    }

}
