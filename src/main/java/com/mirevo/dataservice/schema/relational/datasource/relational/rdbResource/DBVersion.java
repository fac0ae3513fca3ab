/*
 * Holds four strings fixed by the constructor: a database name and version and a driver name and
 * version. Each getter returns its string unchanged. Nothing is checked, so any of them may be
 * null, and an instance never changes after it is built.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * The database and driver, with their versions, whose bundle entries are read.
 */
public class DBVersion {
    private String database;
    private String dbVer;
    private String driver;
    private String driverVer;

    public DBVersion(String database, String dbVer, String driver, String driverVer) {
        this.database = database;
        this.dbVer = dbVer;
        this.driver = driver;
        this.driverVer = driverVer;
    }

    public String getDatabase() {
        return database;
    }

    public String getDBVer() {
        return dbVer;
    }

    public String getDriver() {
        return driver;
    }

    public String getDriverVer() {
        return driverVer;
    }
}
