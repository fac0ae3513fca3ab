package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

import jet.dataengine.api.DSException;

/**
 * What the database of a connection can take, read from a database resource bundle file for the
 * database and driver (and their versions) the connection reports. Without a bundle file the
 * database is known to take nothing.
 */
public class DBSpecificInfo {
    private DBVersion dbVersion;
    private DBResourceBundle bundle;

    public DBSpecificInfo(Connection con) throws DSException {
        this(con, null);
    }

    public DBSpecificInfo(Connection con, String resFile) throws DSException {
        // A null connection and a failure to read its metadata both give 2097; the latter keeps
        // the SQLException.
        if (con == null)
            throw new DSException(2097);
        try {
            DatabaseMetaData meta = con.getMetaData();
            dbVersion = new DBVersion(meta.getDatabaseProductName(), meta.getDatabaseProductVersion(),
                                      meta.getDriverName(), meta.getDriverVersion());
        } catch (SQLException e) {
            throw new DSException(2097, e);
        }
        // With no file, bundle stays null and the database is taken to support nothing.
        if (resFile != null)
            bundle = new DBResourceBundle(resFile, dbVersion);
    }

    /**
     * Instruction name to value, both upper-case; empty without a bundle file.
     */
    public Hashtable getInstructionSet() {
        // Without a bundle, each call returns a new empty table, so changes made to it are not
        // kept.
        return bundle == null ? new Hashtable() : bundle.getInstructionSet();
    }
}
