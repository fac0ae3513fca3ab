/*
 * Forwards each read of the Mirevo array interface to a wrapped JDBC array and returns the
 * driver's result unchanged. Codes 2107 through 2112 are assigned one per method, and the original
 * SQLException travels as the DSException's cause.
 */
package com.mirevo.datatypes;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Adapts a JDBC array to the com.mirevo.api.datatypes.Array interface, turning each SQLException
 * into a DSException with its own code so the failing call can be told apart.
 */
public class MirevoArray implements com.mirevo.api.datatypes.Array {

    /**
     * Set by the constructor or setSqlArray; every method dereferences it, so a null here fails
     * with NullPointerException, not DSException.
     */
    private java.sql.Array sqlArray;

    public MirevoArray(java.sql.Array sqlArray) {
        this.sqlArray = sqlArray;
    }

    /**
     * Replaces the wrapped array so one wrapper can be reused; later calls read from the new
     * array.
     */
    public void setSqlArray( java.sql.Array _sqlArray ) {
        sqlArray = _sqlArray;
    }

    public String getBaseTypeName() throws DSException {
        try {
            return sqlArray.getBaseTypeName();
        } catch( SQLException e ) {
            throw new DSException( 2107, e );
        }
    }

    public int getBaseType() throws DSException {
        try {
            return sqlArray.getBaseType();
        } catch( SQLException e ) {
            throw new DSException( 2108, e );
        }
    }

    public Object getArray() throws DSException {
        try {
            return sqlArray.getArray();
        } catch( SQLException e ) {
            throw new DSException( 2109, e );
        }
    }

    public Object getArray(java.util.Map map) throws DSException {
        try {
            return sqlArray.getArray(map);
        } catch( SQLException e ) {
            throw new DSException( 2110, e );
        }
    }

    /**
     * index and count go to the driver as given, so JDBC's rule that the first element is at index
     * 1 applies.
     */
    public Object getArray(long index, int count) throws DSException {
        try {
            return sqlArray.getArray(index, count);
        } catch( SQLException e ) {
            throw new DSException( 2111, e );
        }
    }

    public Object getArray(long index, int count, java.util.Map map) throws DSException {
        try {
            return sqlArray.getArray(index, count, map);
        } catch( SQLException e ) {
            throw new DSException( 2112, e );
        }
    }
}
